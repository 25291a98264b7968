package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Loads a building together with its floors.
 */
public class BuildingInfoLoader {

    public AsyncLoader<MapState> source;

    public BuildingInfoLoader(AsyncLoader<MapState> buildingSource) {
        this.source = buildingSource;
    }

    /**
     * Loads a specific building and returns it with all its floors.
     *
     * @param output The building to load (null = currently loaded building)
     * @param callback Result notification
     */
    public void loadBuildingInfo(MapState output, final Callback callback) {
        // A null source is reported as an error before any fallback is tried.
        if (source == null) {
            callback.onError();
            return;
        }

        // A null argument falls back to the source's current building.
        if (output == null) {
            output = source.getActiveBuilding();
        }

        // With no current building either, neither onLoaded nor onError is called.
        if (output == null) {
            return;
        }

        source.loadBuildingData(output, new AsyncLoader.BuildingLoadCallback<MapState>() {
            @Override
            public void onSuccess(MapState result) {
                // Floors come from the loaded result, not from the state passed in.
                callback.onLoaded(result, result.floors);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Loads information about the currently loaded building.
     * 
     * <p>This is a convenience method that calls {@link #loadBuildingInfo(MapState, Callback)}
     * with null, indicating the currently active building.
     *
     * @param callback Result notification
     */
    public void loadCurrentBuildingInfo(Callback callback) {
        loadBuildingInfo(null, callback);
    }

    /**
     * Interface for building information results.
     */
    public interface Callback {
        /**
         * Called when building information is loaded.
         *
         * @param selectedBuilding The requested building
         * @param floors All floors in the building
         */
        void onLoaded(MapState selectedBuilding, List<FloorItem> floors);

        /** Called when building information cannot be loaded */
        void onError();
    }
}
