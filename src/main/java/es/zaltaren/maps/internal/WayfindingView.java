/*
 * Combines marker, positioning, readiness, floor and geofence callbacks with route display.
 */
package es.zaltaren.maps.internal;

public interface WayfindingView extends MarkerInterface, PositioningListener, PositioningObserver, Readiness, FloorChosenListener, GeofenceListener3 {
    public void showRoute(MapViewListener listener);
}
