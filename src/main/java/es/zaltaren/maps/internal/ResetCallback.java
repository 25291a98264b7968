/*
 * Callback with one no-argument method that fires once a reset has happened.
 */
package es.zaltaren.maps.internal;

public interface ResetCallback {
    void onReset();
}
