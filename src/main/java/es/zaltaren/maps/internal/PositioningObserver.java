/*
 * Receives wrapped position events (first and updated), a state reset, and pause and resume
 * signals.
 */
package es.zaltaren.maps.internal;

public interface PositioningObserver {
    void onPositionReceived(ZaltarenEventWrapper postEvent);

    void onPositionUpdated(ZaltarenEventWrapper postEvent);

    void onStateReset();

    void onPause();

    void onResume();
}
