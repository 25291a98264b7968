package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;

/**
 * Utility class for floor naming.
 */
public class FloorNameUtils {

    /**
     * Gets a display label for a floor.
     * <p>
     * Returns the floor name if it is not empty, otherwise returns the floor number.
     * If floor is null, returns empty string.
     * 
     * @param floor The floor object (can be null)
     * @return Floor display label
     */
    public static String getFloorLabel(Floor floor) {
        // A null floor gives an empty label instead of an exception.
        if (floor == null) {
            return "";
        }

        String name = floor.getName();
        // An empty name falls back to the floor number, e.g. name "" with floor 2 gives "2".
        if (name.isEmpty()) {
            return String.valueOf(floor.getLevel());
        }

        return name;
    }
}
