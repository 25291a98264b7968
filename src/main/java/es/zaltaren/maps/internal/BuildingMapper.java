/*
 * Converts SDK building models into MapSnapshot objects for the map layer. convertBuildings calls
 * convertBuilding once per building, in input order. Each snapshot keeps the source building and
 * copies its id, name, center, rotation and rotated bounds into the legacy fields.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Bounds;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mapping class to build maps from sdk building models.
 */
public class BuildingMapper {

    private DoublePoint convertCoordinate(Coordinate coordinate) {
        return new DoublePoint(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * The four rotated-bounds corners are returned in the order north-west, north-east,
     * south-west, south-east, and each becomes a latitude/longitude DoublePoint.
     */
    private List<DoublePoint> convertBounds(Building building) {
        Bounds bounds = building.getBoundsRotated();
        return Arrays.asList(
                convertCoordinate(bounds.getNorthWest()),
                convertCoordinate(bounds.getNorthEast()),
                convertCoordinate(bounds.getSouthWest()),
                convertCoordinate(bounds.getSouthEast()));
    }

    public List<MapSnapshot> convertBuildings(List<Building> buildings) {
        // The list is sized to the input, and results keep the input order.
        List<MapSnapshot> mappedBuildings = new ArrayList<>(buildings.size());
        for (Building building : buildings) {
            mappedBuildings.add(convertBuilding(building));
        }
        return mappedBuildings;
    }

    public MapSnapshot convertBuilding(Building building) {
        MapSnapshot mappedBuilding = new MapSnapshot();
        mappedBuilding.building = building;
        // Integer.parseInt throws NumberFormatException if the identifier is not a decimal
        // integer, and that failure stops the whole convertBuildings call.
        mappedBuilding.legacyId = Integer.parseInt(building.getIdentifier());
        mappedBuilding.legacyName = building.getName();
        mappedBuilding.legacyPosition = new DoublePoint(
                building.getCenter().getLatitude(),
                building.getCenter().getLongitude());
        // legacyScale receives the rotation in radians, as returned by radians().
        mappedBuilding.legacyScale = building.getRotation().radians();
        mappedBuilding.legacyPoints = convertBounds(building);
        return mappedBuilding;
    }
}
