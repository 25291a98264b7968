/*
 * Hands the active building state to a callback. A missing building ends in onError; otherwise the
 * state is marked prepared and saved through the loader before onBuildingReady receives it.
 */
package es.zaltaren.maps.internal;

public class BuildingProvider {
    public interface BuildingCallback {
        void onBuildingReady(MapState buildingState);
        void onError();
    }

    public AsyncLoader<MapState> source;

    public BuildingProvider(AsyncLoader<MapState> callback) {
        this.source = callback;
    }

    public void requestBuilding(final BuildingCallback callback) {
        final MapState buildingState = source.getActiveBuilding();
        if (buildingState == null) {
            callback.onError();
        } else {
            // Marking and saving happen before the callback, so the callback gets a state that is
            // already stored as prepared.
            buildingState.markPrepared();
            source.save(buildingState);
            callback.onBuildingReady(buildingState);
        }

    }
}
