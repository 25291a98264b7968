/*
 * Mutable record of one level's data. getFloorName derives the label from floor through
 * FloorNameUtils, and toString shows only the three integer level fields.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;

public class LevelInfo {
    public Floor floor;

    public String code;
    public String name;
    public int levelDisplay = 0;
    public int levelId;
    public int levelNumber;
    public double scale;

    public String getFloorName() {
        return FloorNameUtils.getFloorLabel(floor);
    }


    @Override
    public String toString() {
        return "levelDisplay: " + levelDisplay + " levelId: " + levelId + " levelNumber: " + levelNumber;
    }
}
