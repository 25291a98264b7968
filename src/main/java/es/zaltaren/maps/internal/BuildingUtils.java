/*
 * Collects the building of each given map state into a new list of the same size, in input order;
 * a null building is added as it stands.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Building;

import java.util.ArrayList;
import java.util.List;

public class BuildingUtils {
    public static List<Building> extractBuildings(List<MapState> mapStates) {
        List<Building> buildings = new ArrayList<>(mapStates.size());
        for (MapState mapState: mapStates)
            buildings.add(mapState.building);
        return buildings;
    }
}
