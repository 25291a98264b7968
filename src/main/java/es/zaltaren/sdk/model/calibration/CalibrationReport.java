package es.zaltaren.sdk.model.calibration;

/**
 * The outcome of a calibration session, shown to the user when it ends.
 */
public class CalibrationReport {
}
