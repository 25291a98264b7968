/*
 * Map update listener; onPointUpdated only assembles a text message from the given position, and
 * onCleared does nothing.
 */
package es.zaltaren.maps.internal;

public class MapPositionLogger implements MapUpdateListener {
  public final String tag = MapPositionLogger.class.getSimpleName();

  @Override
  public void onPointUpdated(GeoPoint mapPosition) {
    new StringBuilder().append("cannot show ground truth because google map is not ready. MapPosition: ").append(mapPosition.toString());
  }

  @Override
  public void onCleared() {
  }
}
