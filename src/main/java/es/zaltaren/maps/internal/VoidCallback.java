package es.zaltaren.maps.internal;

/**
 * A callback without arguments.
 */
public interface VoidCallback {
  /**
   * Called when an action has been performed.
   */
  void onDone();
}
