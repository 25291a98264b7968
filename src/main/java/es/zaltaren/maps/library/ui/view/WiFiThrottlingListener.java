/*
 * Listener that is given a WiFi throttling state to show, or told to remove that info.
 */
package es.zaltaren.maps.library.ui.view;

public interface WiFiThrottlingListener {
    void onWiFiThrottlingConfigurationState(WiFiThrottlingState throttlingState);
    void removeWiFiThrottlingStateInfo();

    enum WiFiThrottlingState {
        CONFIGURABLE_DEACTIVATED, NON_CONFIGURABLE, CONFIGURABLE_UNKNOWN, CONFIGURABLE_ACTIVATED,
        CONFIGURABLE_INTENTIONALLY_THROTTLED
    }
}
