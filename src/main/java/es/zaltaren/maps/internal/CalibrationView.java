package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;

/**
 * display-related methods in order to display the calibration UI
 */
public interface CalibrationView {

    /**
     * Declares no methods. Implementing it adds no obligations.
     */
    interface Listener {

    }

    /**
     * hides the current calibration state of the info view
     */
    void hideCalibrationInfo();

    /**
     * shows the current calibration state of the info view
     */
    void showCalibrationInfo();

    /**
     * requests the users message / information before starting the calibration
     * @param executor callback when the user confirms that he wants to start the calibration
     */
    void showCalibrationDialog(Marker2 executor);

    /**
     * requests authorization to access location
     * @param callback called after the user provides (or not) permission to access location
     */
    void requestLocationPermission(PermissionCallback callback);

    /**
     * updates the current calibration state in the info view
     */
    void updateCalibration();

    /**
     * shows when the user is already calibrating a building
     */
    void alreadyCalibratingBuilding();

    /**
     * informs the user he seems to be missing a permission in order to start the calibration
     * @param permissionR the permission to request to the user
     */
    void showPermissionMissingToast(int permissionR);

    /**
     * hides the calibration button / fab in the view
     * @param showSnackBar whether the snack bar should be shown
     */
    void hideCalibration(boolean showSnackBar);

    /**
     * shows the calibration button / fab in the view
     */
    void showCalibration(boolean moveTop);

    /**
     * removes the calibration fab from the screen and all potentially associated views
     */
    void removeCalibrationFromScreen();
}
