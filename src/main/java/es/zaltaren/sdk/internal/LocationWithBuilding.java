/*
 * Pairs a location with a building identifier and an optional accuracy.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;

public class LocationWithBuilding {

    /**
     * Takes the building identifier from the location itself and leaves accuracy null, which marks
     * an accuracy that wasn't given.
     */
    public static LocationWithBuilding fromLocation(Location location) {
        return new LocationWithBuilding(location, location.getBuildingIdentifier(), null);
    }

    public final Location location;
    public final String buildingIdentifier;
    public final Float accuracy;


    public LocationWithBuilding(Location location, String buildingIdentifier, Float accuracy) {
        this.location = location;
        this.buildingIdentifier = buildingIdentifier;
        this.accuracy = accuracy;
    }
}
