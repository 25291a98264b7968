/*
 * Plain holder that pairs a building id with that building's geofences grouped by floor.
 * BuildingsManager.getGeofences looks one up by id and returns its map.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.List;
import java.util.Map;

public class BuildingGeofences {

    public String buildingId;
    /**
     * The getter returns this very map, not a copy.
     */
    public Map<Floor, List<Geofence>> geofencesByFloor;

    public BuildingGeofences(String id, Map<Floor, List<Geofence>> geofencesByFloor) {
        this.buildingId = id;
        this.geofencesByFloor = geofencesByFloor;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public Map<Floor, List<Geofence>> getGeofencesByFloor() {
        return geofencesByFloor;
    }
}
