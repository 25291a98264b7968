package es.zaltaren.maps.internal;

/**
 * Listener for calibration state changes.
 */
public interface CalibrationStateListener {

    /**
     * Show and hide come as a pair; the last two report building mode.
     */
    void showCalibrationControls();

    void hideCalibrationControls();

    void buildingCalibrating();

    void buildingPositioning();
}
