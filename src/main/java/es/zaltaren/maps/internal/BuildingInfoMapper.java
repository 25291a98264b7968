/*
 * Pairs a snapshot's building identifier with its per-floor geofences in a BuildingGeofences.
 */
package es.zaltaren.maps.internal;

public class BuildingInfoMapper {

    public BuildingGeofences toBuildingInfo(MapSnapshot state) {
        return new BuildingGeofences(state.building.getIdentifier(), state.geofencesByFloor);
    }

}
