/*
 * Declares callbacks for route updates with floor indications, index and segment changes, and item
 * selection, each given a map state.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public interface RouteListener {

    void onRouteUpdated(List<FloorItem> indications, MapState map, CompletionCallback2 callback);

    void onIndexChanged(int previousIndex, int index, MapState currentMapState);

    void onSegmentChanged(FloorItem from, FloorItem to, MapState currentMapState);

    void onItemSelected(FloorInfo floorInfo, MapState map);
}
