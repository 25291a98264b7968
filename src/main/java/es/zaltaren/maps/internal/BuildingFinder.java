package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Finds and unlocks the first locked building.
 */
public class BuildingFinder {

    public AsyncLoader<MapState> buildingSource;

    public BuildingFinder(AsyncLoader<MapState> buildingSource) {
        this.buildingSource = buildingSource;
    }

    /**
     * Finds the first locked building.
     * 
     * <p>Iterates through the building list and selects the first non-null locked building.
     * The building is unlocked, stored back in the source and reported.
     *
     * @param callback Result notification
     */
    public void findFirstMatch(final Callback callback) {
        if (buildingSource == null) {
            callback.onError();
            return;
        }
        // Results arrive only through this callback, so nothing can be assumed about the outcome
        // when findFirstMatch returns.
        buildingSource.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> result) {
                boolean found = false;
                for (MapState state : result) {
                    // Null entries and unlocked buildings are skipped; only the first locked
                    // building is unlocked, and the loop stops there.
                    if (state == null || !state.isLocked()) continue;

                    state.setLocked(false);
                    // Stored back before onFound, so the source holds the unlocked state when the
                    // callback runs.
                    buildingSource.save(state);
                    callback.onFound(state);
                    found = true;
                    break;
                }
                // An empty list, or one with no locked building, is reported the same way as a
                // load failure.
                if (!found) {
                    callback.onError();
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Interface for building search results.
     */
    public interface Callback {
        /**
         * Called when a building is found and selected.
         *
         * @param state The unlocked building state
         */
        void onFound(MapState state);

        /** Called when no buildings are available */
        void onError();
    }
}
