/*
 * Converts LevelInfo entries into FloorItem, one per input in order: scale becomes elevation,
 * levelNumber becomes buildingId, levelId becomes floorIndex, and levelDisplay sets the selection
 * state.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class PoiItemMapper {

    public List<FloorItem> toMapItems(List<LevelInfo> items) {
        List<FloorItem> result = new ArrayList<>(items.size());
        for (LevelInfo it : items) {
            result.add(toMapItem(it));
        }
        return result;
    }

    public FloorItem toMapItem(LevelInfo it) {
        FloorItem result = new FloorItem();
        result.floor = it.floor;
        result.name = it.name;
        result.code = it.code;
        result.elevation = it.scale;
        result.buildingId = it.levelNumber;
        result.floorIndex = it.levelId;
        result.setSelectionState(selectionStateOf(it.levelDisplay));
        return result;
    }

    public final FloorItem.SelectionState selectionStateOf(int levelDisplay) {
        // Only 1 selects; 0 and any other value, such as 2, give UNSELECTED.
        switch (levelDisplay) {
            case 1:
                return FloorItem.SelectionState.SELECTED;
            case 0:
                return FloorItem.SelectionState.UNSELECTED;
        }
        return FloorItem.SelectionState.UNSELECTED;
    }
}
