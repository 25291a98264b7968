/*
 * Converts FloorItem2 entries into FloorItem, one result per input in the same order, including
 * the selection state.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class MapItemStateMapper {

    public List<FloorItem> mapItems(List<FloorItem2> items) {
        List<FloorItem> result = new ArrayList<>(items.size());
        for (FloorItem2 it : items) {
            result.add(mapItem(it));
        }
        return result;
    }

    public FloorItem mapItem(FloorItem2 it) {
        FloorItem result = new FloorItem();
        result.floor = it.floor;
        // Fields are copied by the pairs shown, not by matching names: buildingId fills floorIndex
        // and floorNumber fills buildingId.
        result.floorIndex = it.buildingId;
        result.buildingId = it.floorNumber;
        result.name = it.name;
        result.code = it.identifier;
        result.elevation = it.distance;
        result.setSelectionState(mapSelectionState(it.getSelectionState()));
        return result;
    }

    public final FloorItem.SelectionState mapSelectionState(FloorItem2.SelectionState state) {
        FloorItem.SelectionState result = null;
        // Switching on a null state throws; a constant other than the two listed leaves the result
        // null.
        switch (state) {
            case UNSELECTED:
                result = FloorItem.SelectionState.UNSELECTED;
                break;
            case SELECTED:
                result = FloorItem.SelectionState.SELECTED;
                break;
        }
        return result;
    }
}
