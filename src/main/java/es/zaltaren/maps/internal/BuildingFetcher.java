package es.zaltaren.maps.internal;

/**
 * Loads the active building with its floors, POIs and events.
 */
public class BuildingFetcher {

    public final AsyncLoader<MapState> source;

    public BuildingFetcher(AsyncLoader<MapState> source) {
        this.source = source;
    }

    /**
     * Without an active building, onError is called at once.
     */
    public void loadLevels(final Callback callback) {
        MapState active = source.getActiveBuilding();
        if (active == null) {
            callback.onError();
            return;
        }
        source.loadBuildingData(active, new AsyncLoader.BuildingLoadCallback<MapState>() {
            @Override
            public void onSuccess(MapState building) {
                callback.onBuildingFetched(building);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public interface Callback {
        void onBuildingFetched(MapState building);

        void onError();
    }
}
