/*
 * Converts FloorItem objects into LevelInfo records in input order, folding each floor's selection
 * state and hidden flag into one integer.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoMapper {
    /**
     * hidden wins over selection: hidden gives 2, otherwise SELECTED gives 1, UNSELECTED 0 and any
     * other state -1. A null state with hidden false throws at the switch.
     */
    public int toSelectionValue(FloorItem.SelectionState selectionState, boolean hidden) {
        if (hidden) {
            return 2;
        }
        switch (selectionState) {
            case SELECTED:
                return 1;
            case UNSELECTED:
                return 0;
            default:
                return -1;
        }
    }

    public LevelInfo toLevelInfo(FloorItem floor) {
        LevelInfo floorInfo = new LevelInfo();
        // Field names change across the copy, e.g. floorIndex lands in levelId and elevation in
        // scale.
        floorInfo.floor = floor.floor;
        floorInfo.levelId = floor.floorIndex;
        floorInfo.levelNumber = floor.buildingId;
        floorInfo.scale = floor.elevation;
        floorInfo.name = floor.name;
        floorInfo.code = floor.code;
        floorInfo.levelDisplay = this.toSelectionValue(floor.getSelectionState(), floor.hidden);
        return floorInfo;
    }

    public List<LevelInfo> toFloorInfos(List<FloorItem> floors) {
        List<LevelInfo> list = new ArrayList<>(floors.size());
        for (FloorItem item : floors) {
            list.add(this.toLevelInfo(item));
        }
        return list;
    }
}
