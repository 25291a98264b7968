/*
 * Mutable holder for one floor's display data: index, name, code, elevation, owning building id
 * and the wrapped Floor. hidden defaults to false and the selection state to UNSELECTED.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;

public class FloorItem {
    public int floorIndex;
    public Floor floor;
    public String name;
    public String code;
    public boolean hidden = false;
    public double elevation;
    public int buildingId;
    public SelectionState selectionState = SelectionState.UNSELECTED;

    /**
     * The label is derived from the wrapped Floor by FloorNameUtils, not from name or code.
     */
    public String getLabel() {
        return FloorNameUtils.getFloorLabel(floor);
    }

    public void setSelectionState(SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    public SelectionState getSelectionState() {
        return selectionState;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public enum SelectionState {
        UNSELECTED,
        SELECTED
        }
}
