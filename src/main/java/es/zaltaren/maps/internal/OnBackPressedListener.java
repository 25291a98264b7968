package es.zaltaren.maps.internal;

/**
 * A back-press handler the app adds to the map: {@link #isReady()} returns true when it consumed
 * the back press.
 */
public interface OnBackPressedListener extends Readiness {
}
