package es.zaltaren.maps.internal;

import android.content.ComponentCallbacks;
import android.view.View;

/**
 * One contract combines calibration, context menu and component callbacks.
 */
public interface MapsFragmentView extends ComponentCallbacks, View.OnCreateContextMenuListener, CalibrationView, ModelMissingListener {

    void hideCalibrationControls();

    /**
     * Sets the presenter which will handle the logic associated to each type of action on the
     * Fragment view.
     *
     * @param display The instance of presenter to set on the view.
     */
    void setPresenter(MapDisplay display);

    /**
     * Shows / Hides the calibration controls on request.
     *
     * @param show If true the calibration controls will be displayed. If false, they will
     *             be hidden.
     */
    @Override
    void showCalibration(boolean show);

    /**
     * This method will be called whenever it is needed to update the calibration controls which
     * represent the state of the calibration.
     */
    @Override
    void updateCalibration();

    /**
     * The listener receives calibration changes such as calibrating or positioning.
     */
    void setCalibrationStateChangeListener(CalibrationStateListener stateChangeListener);

    void showCalibrationControls();
}
