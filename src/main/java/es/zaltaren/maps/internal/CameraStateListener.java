package es.zaltaren.maps.internal;

/**
 * Listener a {@link CameraState} keeps; it is told nothing yet.
 */
public interface CameraStateListener {
}
