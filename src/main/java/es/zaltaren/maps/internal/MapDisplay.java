/*
 * Single contract for a map display: map, lifecycle, marker, readiness and building-change
 * callbacks, plus attaching a GoogleMap and clearing markers.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.GoogleMap;

public interface MapDisplay extends MapEventListener2, MapLifecycleListener, MarkerInterface,
        Readiness, ActiveBuildingHolder.BuildingChangeListener {
    void attachMap(GoogleMap map);
    void clearMarkers();
    void onMapCleared();
}
