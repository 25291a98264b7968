/*
 * Callbacks for map view events: marker and building selection, map size, finishing and updates.
 */
package es.zaltaren.maps.internal;

public interface MapViewListener {

  void onMarkerSelected(FloorInfo poi);

  void onMapSize(int width, int height);

  void onBuildingSelected(FloorNameRequest req);

  void onFinished();

  void onMapUpdated();
}
