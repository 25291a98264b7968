package es.zaltaren.maps.internal;

/**
 * Receives map lifecycle callbacks.
 */
public interface MapLifecycleListener {
  /**
   * RouteNavigator implements this and cancels navigation in onMapResume.
   */
  void onMapStart();

  void onFinish();

  void onMapResume();
}
