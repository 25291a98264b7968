/*
 * Converts selected POIs into FloorInfo markers. The name becomes the floor label, the shop
 * drawable is passed to ignoreFloorIndex, and the POI and floor identifiers are parsed as ints, so
 * a non-numeric identifier throws NumberFormatException. toMarkers keeps the input order.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.List;

public class MarkerMapper {

  public FloorInfo toMarker(PoiSelection filteredPoi) {
    FloorInfo mrk = new FloorInfo();
    mrk.setFloorLabel(filteredPoi.selectedPoi.getName());
    mrk.ignoreFloorIndex(R.drawable.zaltaren_shop);
    mrk.setFloorId(Integer.parseInt(filteredPoi.selectedPoi.getIdentifier()));
    mrk.setFloorIndex(Integer.parseInt(filteredPoi.selectedPoi.getFloorIdentifier()));
    return mrk;
  }

  public List<FloorInfo> toMarkers(List<PoiSelection> filteredPoi) {
    List<FloorInfo> markers = new ArrayList<>(filteredPoi.size());
    for (PoiSelection poi : filteredPoi) {
      markers.add(toMarker(poi));
    }
    return markers;
  }
}
