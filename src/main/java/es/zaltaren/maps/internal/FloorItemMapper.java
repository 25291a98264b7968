/*
 * Converts FloorItem levels into FloorItem2 objects field by field, selection state included,
 * producing one output per input in the same order.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class FloorItemMapper {

    /**
     * Values other than the two handled constants map to null, and a null input throws
     * NullPointerException from the switch.
     */
    private FloorItem2.SelectionState toSelectionState(FloorItem.SelectionState selectionState) {
        switch (selectionState) {
            case UNSELECTED:
                return FloorItem2.SelectionState.UNSELECTED;
            case SELECTED:
                return FloorItem2.SelectionState.SELECTED;
        }
        return null;
    }


    public FloorItem2 toFloorItem(FloorItem level) {
        FloorItem2 floor = new FloorItem2();
        floor.floor = level.floor;
        floor.buildingId = level.floorIndex;
        floor.floorNumber = level.buildingId;
        floor.name = level.name;
        floor.identifier = level.code;
        floor.distance = level.elevation;
        floor.setSelectionState(toSelectionState(level.getSelectionState()));
        return floor;
    }

    public List<FloorItem2> toFloorItems(List<FloorItem> levels) {
        // An empty input yields a new empty list; a null list throws.
        if (levels.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<FloorItem2> items = new ArrayList<>(levels.size());
        for (FloorItem level : levels) {
            items.add(toFloorItem(level));
        }

        return items;
    }

}
