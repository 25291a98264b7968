/*
 * Mutable holder for a copy of one building's map state: visibility and quality flags, a floor
 * list with a selected floor index, building and geofence data, and helper objects. The
 * constructor fills the list, map and helper fields with fresh empty instances, so these start
 * non-null. setFloors picks the default floor through findDefaultFloorIndex and marks it as
 * selected.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flat copy of a building's map state.
 */
public class MapSnapshot {

  public enum Quality {
    LOW,
    BIG
  }

  public boolean visible = true;
  public boolean enabled = true;
  public boolean hidden;
  public Quality quality;
  /**
   * The chained assignment sets both quality and defaultQuality to LOW at construction.
   */
  public Quality defaultQuality = quality = Quality.LOW;
  public double zoomLevel;
  public List<FloorItem2> floors;
  /**
   * Kept apart from floorIndex: getSelectedIndex and setSelectedIndex read and write floorIndex,
   * not this field.
   */
  public int selectedIndex = -1;
  public Building building;
  public boolean hasFloors;
  public boolean hasMarkers;
  @Deprecated
  public int legacyId;
  @Deprecated
  public String legacyName;
  @Deprecated
  public double legacyScale;
  @Deprecated
  public DoublePoint legacyPosition;
  @Deprecated
  public List<DoublePoint> legacyPoints;
  public Map<Floor, List<Geofence>> geofencesByFloor;

  public PreparationController styles;
  public RouteHistory options;
  public SelectionState viewport;
  public ListHolder settings;

  public boolean showsLabels = false;
  public boolean showsRoute = false;
  public boolean showsTraffic = false;
  public boolean showsPois = false;
  public boolean showsBuildings = false;
  public int floorIndex = -1;


  public MapSnapshot() {

    styles = new PreparationController();
    options = new RouteHistory();
    viewport = new SelectionState();
    settings = new ListHolder();
    floors = new ArrayList<>();
    geofencesByFloor = new HashMap<>();
  }

  public int getSelectedIndex() {
    return floorIndex;
  }

  public void setSelectedIndex(int index) {
    floorIndex = index;
  }

  /**
   * Sets the floors and marks the default floor as selected.
   */
  public void setFloors(List<FloorItem2> floors) {
    this.floors = floors;
    // Overwrites any index set before, so each call to setFloors resets the selection to the
    // default floor.
    floorIndex = findDefaultFloorIndex();
    // Guards the -1 returned for an empty list. The selection state is set on the caller's own
    // item, and other floors are left as they were.
    if (floorIndex != -1 && floorIndex < this.floors.size()) {
      floors.get(floorIndex).setSelectionState(FloorItem2.SelectionState.SELECTED);
    }
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Index of the first floor with level 0, else the last index; -1 without floors.
   */
  public final int findDefaultFloorIndex() {
    if (floors.isEmpty()) {
      return -1;
    }
    // Starts at -1 so the first pass makes it 0. For levels 1, 0, 2 the loop returns 1; for levels
    // 1, 2, 3 it ends on 2, the last index.
    int index = -1;
    for (FloorItem2 item : floors) {
      index++;
      if (item.floorNumber == 0) {
        return index;
      }
    }
    return index == -1 ? 0 : index;
  }

}
