/*
 * Holds a selectable floor with its distance, name, number and identifiers as public fields; it
 * starts unselected and compares by building id only.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;

/**
 * Represents a floor that can be selected on the map.
 */
public class FloorItem2 {
  public Floor floor;
  public double distance;
  public SelectionState selectionState;
  public String name;
  public int floorNumber;
  public String identifier;
  public int buildingId;

  /**
   * Builds a new floor item wrapper.
   *
   */
  public FloorItem2() {
    this.selectionState = SelectionState.UNSELECTED;
  }

  public SelectionState getSelectionState() {
    return selectionState;
  }

  public void setSelectionState(SelectionState selectionState) {
    this.selectionState = selectionState;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Two items with the same buildingId are equal even when their floors differ, so a set keeps
    // one item per building; hashCode returns that same id to stay consistent.
    if (o == null || FloorItem2.class != o.getClass()) return false;
    FloorItem2 level = (FloorItem2) o;
    return buildingId == level.buildingId;
  }

  @Override
  public int hashCode() {
    return buildingId;
  }

  public enum SelectionState {
    UNSELECTED, SELECTED
  }
}
