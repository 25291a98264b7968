/*
 * Wraps each ZaltarenEvent in a new ZaltarenEventWrapper, keeping list order; only the event field
 * is set on each wrapper.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.ArrayList;
import java.util.List;

public class GeofenceEventMapper {

    public List<ZaltarenEventWrapper> toGeofenceEvents(List<ZaltarenEvent> events) {
        // Presized to the input size, since exactly one wrapper is added per event.
        List<ZaltarenEventWrapper> geofenceEvents = new ArrayList<>(events.size());
        for (ZaltarenEvent it : events) {
            geofenceEvents.add(toGeofenceEvent(it));
        }
        return geofenceEvents;
    }

    public ZaltarenEventWrapper toGeofenceEvent(ZaltarenEvent itZaltarenEvent) {
        ZaltarenEventWrapper eventWrapper = new ZaltarenEventWrapper();
        eventWrapper.event = itZaltarenEvent;
        return eventWrapper;
    }
}
