/*
 * Covers start-up, calculating and stopped, plus the conditions that hold positioning back, such
 * as no BLE, no connection, manual time or throttled Wi-Fi scans.
 */
package es.zaltaren.sdk.location;

/**
 * State of positioning, as reported to {@link LocationListener#onStatusChanged(LocationStatus)}.
 */
public enum LocationStatus {
    STARTING,
    STARTING_POSITIONING,
    CALCULATING,
    STOPPED,
    USER_NOT_IN_BUILDING,
    GLOBAL_LOCATION_NOT_FOUND,
    BLE_NOT_AVAILABLE,
    NO_CONNECTION,
    TIME_SETTINGS_MANUAL,
    WIFI_SCAN_THROTTLED,
    COMPASS_CALIBRATION_NEEDED,
    COMPASS_CALIBRATION_NOT_NEEDED
}
