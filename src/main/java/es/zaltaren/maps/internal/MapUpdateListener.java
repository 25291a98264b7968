package es.zaltaren.maps.internal;

/**
 * Receives point updates and clear notifications.
 */
public interface MapUpdateListener {
  void onPointUpdated(GeoPoint build);

  void onCleared();
}
