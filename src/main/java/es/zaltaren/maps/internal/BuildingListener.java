/*
 * Receives building load and unload events with their MapState, loading-flag changes and refresh
 * notices.
 */
package es.zaltaren.maps.internal;

public interface BuildingListener {
    void onBuildingLoaded(MapState mapState);
    void onBuildingUnloaded(MapState mapState);
    void onLoadingChanged(boolean loading);
    void onRefresh();
}
