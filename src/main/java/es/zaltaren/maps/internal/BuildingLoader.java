/*
 * Loads a building by id through an asynchronous provider and reports the outcome to a caller's
 * callback. Every outcome is also logged with Analytics before the callback fires. A found
 * building is tracked with the requested id and the id and identifier it resolved to. A failure is
 * tracked with the requested id and ends in onError. The static notify helpers let the anonymous
 * provider callback reach the instance report methods.
 */
package es.zaltaren.maps.internal;

public class BuildingLoader {

    /**
     * May be null; loadBuilding then fails at once without calling any provider.
     */
    public AsyncLoader<MapState> buildingProvider;

    public interface BuildingCallback {
        public void onBuildingFound(MapState metaBuilding);
        public void onError();
    }

    public BuildingLoader(AsyncLoader<MapState> buildingProvider) {
        this.buildingProvider = buildingProvider;
    }

    /**
     * With no provider this reports not-found synchronously on the caller's thread. Otherwise the
     * callback runs on whatever thread the provider uses for its result.
     */
    public void loadBuilding(final int buildingId, final BuildingCallback callback) {
        if (buildingProvider==null) {
            reportBuildingNotFound(buildingId,callback);
            return;
        }
        buildingProvider.loadBuildingById(buildingId, new AsyncLoader.BuildingLoadCallback<MapState>() {
            @Override
            public void onSuccess(final MapState building) {
                BuildingLoader.notifyBuildingFound(BuildingLoader.this, buildingId, building, callback);
            }

            @Override
            public void onError() {
                BuildingLoader.notifyBuildingNotFound(BuildingLoader.this, buildingId, callback);
            }
        });
    }

    /**
     * Dereferences metaBuilding for the analytics values, so a null building from the provider
     * throws before the callback runs.
     */
    public final void reportBuildingFound(int buildingId, MapState metaBuilding, BuildingCallback callback) {
        Analytics.track("valid_building_for_id", new Map2DParams.Builder()
                .put("original_id", String.valueOf(buildingId))
                .put("building_id_found", String.valueOf(metaBuilding.buildingId))
                .put("building_name_found", metaBuilding.identifier)
                .build().getValues());
        callback.onBuildingFound(metaBuilding);
    }

    public final void reportBuildingNotFound(int buildingId, BuildingCallback callback) {
        Analytics.track("building_not_found_for_id", new Map2DParams.Builder()
                .put("building_id", String.valueOf(buildingId))
                .build().getValues());
        callback.onError();
    }

    /**
     * Forwards to the instance method on the loader passed in.
     */
    public static void notifyBuildingNotFound(BuildingLoader loader, int buildingId,
                                              BuildingCallback callback) {
        loader.reportBuildingNotFound(buildingId, callback);
    }

    public static void notifyBuildingFound(BuildingLoader loader, int buildingId,
                                           MapState building, BuildingCallback callback) {
        loader.reportBuildingFound(buildingId, building, callback);
    }

}
