package es.zaltaren.sdk.model.cartography;

/**
 * An area of a floor where positioning has been calibrated.
 */
public class CalibrationArea {
}
