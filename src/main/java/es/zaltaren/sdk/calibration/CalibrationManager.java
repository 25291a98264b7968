package es.zaltaren.sdk.calibration;

/**
 * Records calibration sessions of a building's floors.
 */
public interface CalibrationManager {

    /**
     * State of calibration, kept by the map's calibration screen.
     */
    enum Code {
        NOT_STARTED,
        CALIBRATING,
        FINISHED,
        ERROR
    }
}
