/*
 * Holder for a mutable, initially empty list of MapMarker2 markers.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"}) public class MarkerList {

  public List<MapMarker2> markers = new ArrayList<>();

  public MarkerList() {
  }
}
