package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Loads the building picked on the map with its floors, POIs and events (the info bar's "go inside").
 */
public class BuildingFetcher {

    public final AsyncLoader<MapState> source;

    public BuildingFetcher(AsyncLoader<MapState> source) {
        this.source = source;
    }

    /**
     * Loads the building picked on the map (the locked one, as EntrySelector leaves it); without
     * one, onError is called.
     */
    public void loadLevels(final Callback callback) {
        source.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> buildings) {
                for (MapState building : buildings) {
                    if (building != null && building.isLocked()) {
                        load(building, callback);
                        return;
                    }
                }
                callback.onError();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    private void load(MapState picked, final Callback callback) {
        source.loadBuildingData(picked, new AsyncLoader.BuildingLoadCallback<MapState>() {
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
