/*
 * Loads a building through an AsyncLoader and reports to a LoadCallback whether the loaded state
 * counts as a cache hit. An error is reported instead when there is no loader or the load fails.
 */
package es.zaltaren.maps.internal;

public class CacheLoadHelper {

    public interface LoadCallback {
        void onResult(boolean cacheHit);
        void onError();
    }

    public final void reportResult(boolean cacheHit, LoadCallback callback) {
        callback.onResult(cacheHit);
    }

    public final void reportError(LoadCallback callback) {
        callback.onError();
    }

    public void loadWithFallback(AsyncLoader<MapState> asyncLoader, int currentBuildingId, int buildingId, int floorId, LoadCallback callback) {
        if (asyncLoader == null) {
            reportError(callback);
            return;
        }

        asyncLoader.loadBuildingById(
                currentBuildingId, new AsyncLoader.BuildingLoadCallback<MapState>() {

                    @Override
                    public void onSuccess(MapState state) {
                        MapState currentState = asyncLoader.getActiveBuilding();
                        // A hit needs an active building with the same buildingId as the loaded
                        // state, and the loaded state must be idle; a null active building gives
                        // false.
                        boolean cacheHit = currentState != null && currentState.buildingId == state.buildingId && state.isIdle();

                        reportResult(cacheHit, callback);
                    }

                    @Override
                    public void onError() {
                        reportError(callback);
                    }
                }
        );
    }
}
