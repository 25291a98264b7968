package es.zaltaren.sdk.model.cartography.calibration;

/**
 * The Wi-Fi or BLE scans taken on a floor to calibrate it.
 */
public interface Scans {
}
