/*
 * Finds the geofence event that the current location triggers on the selected floor of a building
 * state. It walks the state's event history in order, compares each trigger's center and radius
 * with the location's cartesian point, and marks the first match active. The activated state is
 * handed to the listener to save, and the match is returned. When nothing triggers, an empty
 * wrapper is returned instead of null.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

public class GeofenceTriggerFinder {

    public MapState buildingState;
    public Location location;
    public AsyncLoader<MapState> listener;


    public GeofenceTriggerFinder(MapState state, Location location, AsyncLoader<MapState> listener) {
        this.buildingState = state;
        this.location = location;
        this.listener = listener;
    }

    public ZaltarenEventWrapper findTriggeredGeofence() {
        ZaltarenEventWrapper found = new ZaltarenEventWrapper();
        if (buildingState == null || location == null || buildingState.floorStore.history == null) {
            // Missing state, location, history or selected floor all yield an empty wrapper.
            return found;
        }
        FloorItem selectedFloor = buildingState.getSelectedFloor();
        if (selectedFloor == null) {
            return found;
        }

        Point2D locationPoint = new Point2D(location.getPosition().getCartesianCoordinate().getX(), location.getPosition().getCartesianCoordinate().getY());
        for (ZaltarenEventWrapper itEvent : buildingState.floorStore.history) {
            ZaltarenEvent itZaltarenEvent = itEvent.event;
            // The scan stops at the first already active event, so events later in the history are
            // never checked.
            if (itEvent.isActive()) {
                break;
            }

            // Floors match by text: a selected floorIndex of 2 matches a trigger floor identifier
            // of "2".
            if (itZaltarenEvent.getTrigger().getCenter().getFloorIdentifier().equals(String.valueOf(selectedFloor.floorIndex))) {
                Point2D triggerPoint = new Point2D(itZaltarenEvent.getTrigger().getCenter().getCartesianCoordinate().getX(), itZaltarenEvent.getTrigger().getCenter().getCartesianCoordinate().getY());
                if (buildingState.isWithinRadius(triggerPoint, itZaltarenEvent.getTrigger().getRadius(), locationPoint)) {
                    if (itEvent.isSuppressed()) {
                        // A suppressed event in range ends the scan without activating anything.
                        break;
                    }
                    itEvent.setActive(true);
                    // Saving after setting the flag keeps the active state for later scans, which
                    // then stop at this event.
                    listener.save(buildingState);
                    found = itEvent;
                    break;
                }
            }
        }
        return found;
    }


}
