package es.zaltaren.sdk.internal;

/**
 * The device's location mode, as told by its enabled location providers.
 */
public enum LocationMode {
    HIGH_ACCURACY, BATTERY_SAVING, GPS_ONLY, OFF, UNDEFINED
}
