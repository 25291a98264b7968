/*
 * Checks that a building is active by asking the AsyncLoader to load all buildings and then
 * reading the provider's active building. The result always goes through onBuildingValid or
 * onBuildingInvalid. Each of these records an analytics event before it calls the matching
 * ActiveBuildingCallback method, so callers get exactly one outcome for each checkActive call.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public class ActiveBuildingChecker {

    public AsyncLoader<MapState> provider;

    public ActiveBuildingChecker(
            AsyncLoader<MapState> provider) {
        this.provider = provider;
    }

    public void checkActive(final ActiveBuildingCallback callback) {

        // A null provider fails at once and synchronously, with no load attempted.
        if (this.provider == null) {
            onBuildingInvalid(callback);
            return;
        }

        provider.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> object) {
                // The list passed to onSuccess is ignored. The building comes from
                // provider.getActiveBuilding().
                MapState building = provider.getActiveBuilding();
                if (building == null) {
                    onBuildingInvalid(callback);
                    return;
                }
                onBuildingValid(building, callback);
            }

            @Override
            public void onError() {
                // A load error is treated the same as having no active building.
                onBuildingInvalid(callback);
            }
        });

    }

    /**
     * Tracks the building's identifier and its numeric id, turned into a string, before it hands
     * the state to the callback.
     */
    public final void onBuildingValid(MapState state, ActiveBuildingCallback callback) {
        Analytics.track("valid_active_building", new Map2DParams.Builder()
                .put("name", state.identifier)
                .put("id", String.valueOf(state.buildingId))
                .build().getValues());
        callback.onBuildingFound(state);
    }

    public final void onBuildingInvalid(ActiveBuildingCallback callback) {
        Analytics.track("invalid_active_building");
        callback.onError();

    }


    public interface ActiveBuildingCallback {
        void onBuildingFound(MapState building);

        void onError();
    }

}
