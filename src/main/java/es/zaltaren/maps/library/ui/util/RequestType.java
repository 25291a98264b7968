/*
 * Distinguishes positioning requests from calibrating requests.
 */
package es.zaltaren.maps.library.ui.util;

public enum RequestType {
    POSITIONING_REQUEST,
    CALIBRATING_REQUEST
}
