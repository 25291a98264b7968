/*
 * Overlay kinds that a calibration view reports through getOverlaySelected.
 */
package es.zaltaren.maps.library.ui.calibration;

public enum OverlayType {
    NONE,
    PATH,
    WIFI,
    BLE
}
