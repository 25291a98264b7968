package es.zaltaren.maps.internal;

/**
 * Takes the building source but keeps no state.
 */
public class MapDataHolder {
    public MapDataHolder(AsyncLoader<MapState> buildingSource) {
    }


}
