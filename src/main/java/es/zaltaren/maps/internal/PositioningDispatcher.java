/*
 * Passes route and positioning events to the registered RouteListeners, calling them in the order
 * they were added. A listener added twice is called twice, and every listener gets the same state
 * object.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class PositioningDispatcher {
    public List<RouteListener> listeners = new ArrayList<>();

    public void notifyProgress(int index, int count, MapState state) {
        for (RouteListener listener : listeners) {
            listener.onIndexChanged(index, count, state);
        }
    }

    public void notifyEvent(FloorInfo item, MapState state) {
        for (RouteListener listener : listeners) {
            listener.onItemSelected(item, state);
        }
    }

    public void notifyRouteChanged(FloorItem previousSegment, FloorItem nextSegment, MapState state) {
        for (RouteListener listener : listeners) {
            listener.onSegmentChanged(previousSegment, nextSegment, state);
        }
    }

    public void addListener(RouteListener listener) {
        listeners.add(listener);
    }

    public void notifyRoutes(List<FloorItem> route, MapState state, CompletionCallback2 callback) {
        for (RouteListener listener : listeners) {
            // Every listener receives the same completion callback object.
            listener.onRouteUpdated(route, state, callback);
        }
    }
}
