package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.maps.library.ui.view.WiFiThrottlingListener;
import es.zaltaren.sdk.location.LocationRequest;

/**
 * Abstraction of the maps view for managing the display of items on the map which are
 * changes in the state of different common components.
 */
public interface MapsView extends ModelMissingListener, WiFiThrottlingListener {

    /**
     * Shows a message to alert the user that the bluetooth is off.
     */
    void showBluetoothError();

    /**
     * Shows a message to alert the user of a network error.
     */
    void showNetworkError();

    /**
     * Shows a message to alert the user that the WiFi is disabled.
     */
    void showWifiDisabledMessage();

    /**
     * Unlike the three messages above, this one carries no parameters or documented trigger.
     */
    void showUserNotInBuilding();

    // ------------------------------------------------------------------------------
    // Positioning lifecycle
    // ------------------------------------------------------------------------------

    /**
     * This method should take care of any operation needed in the map in order to show
     * to the user that positioning has been requested.
     *
     * @param request the request that is starting
     */
    void updatePositioningStarting(LocationRequest request);

    /**
     * Pairs with updatePositioningStarting, which receives the request that begins positioning.
     */
    void onReceivingLocationUpdates();

    void closeToasts();

    void hidePositioning();

    void hidePositioningButton();

    /**
     * Takes a flag rather than being a plain hide; hidePositioningButton is the separate
     * unconditional hide.
     */
    void neverShowPositioningButton(boolean not);

    /**
     * This method should take care of any operations needed to show positioning in the current
     * configured view.
     */
    void showPositioning();

    void showPositioningStarting();

    /**
     * Debug info is toggled by this hide and show pair.
     */
    void hideDebugInfo();

    void showDebugInfo();

    void hideNoLocationButtons();

    void showNoGlobalLocationButton();

    /**
     * Visibility is passed in, so one method both shows and hides.
     */
    void showSnrValue(boolean isVisible);

    void showNoGlobalLocationToast();

    void showNeedToCalibrateMag();

    void hideNeedToCalibrateMag();

    // ------------------------------------------------------------------------------
    // User interface
    // ------------------------------------------------------------------------------

    void showUserInterfaceAnimated(boolean animated);

    void hideUserInterafceAnimated(boolean animated);

    void showEnableGpsDialog();

    void showEnableLocationDialog();

    void requestLocationPermission(PermissionCallback callback);

    // ------------------------------------------------------------------------------
    // WiFi state
    // ------------------------------------------------------------------------------

    void hideWifiNotOptimal();

    void showWifiNotOptimalState();

    void deactivateWiFiThrottlingVideoTutorialLaunched();

    // ------------------------------------------------------------------------------
    // Positioning button and messages
    // ------------------------------------------------------------------------------

    void changePositioningButtonToNoPositioning();

    void changePositioningButtonToCentered();

    void changePositioningButtonUncenteredPositioning();

    void showPositioningStopped();

    /**
     * Takes a count of WiFi networks; BLE counts go to showScannedBles.
     */
    void showScannedWifis(int scannedWifis);

    void showScannedBles(int scannedBles);

    /**
     * Takes message text; showMessage below takes an int instead.
     */
    void showErrorWithToast(String message);

    /**
     * Displays a toast message about the manually set time.
     */
    void showManualTimeMsg();

    /**
     * Displays a toast message when the positioning is restarted
     */
    void showPositioningRestartedToast();

    void showMessage(int message);
}
