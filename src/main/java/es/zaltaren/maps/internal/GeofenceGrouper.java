/*
 * Builds a map from each floor to the geofences whose floor identifier equals that floor's
 * identifier, checking every geofence against every floor. Floors without matches get an empty
 * list, and geofences that match no floor are left out.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceGrouper {
    public static Map<Floor, List<Geofence>> groupByFloor(List<Floor> floors, List<Geofence> geofences) {
        Map<Floor, List<Geofence>> geofencesByFloor = new HashMap<>();
        for (Floor floor : floors) {
            List<Geofence> geofencesOfFloor = new ArrayList<>();
            for (Geofence geofence : geofences) {
                if (geofence.getFloorIdentifier().equals(floor.getIdentifier())) {
                    geofencesOfFloor.add(geofence);
                }
            }
            geofencesByFloor.put(floor, geofencesOfFloor);
        }
        return geofencesByFloor;
    }
}
