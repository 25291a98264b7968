package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the stored buildings by how their display changes with the last camera move, as
 * {@link NearestPoiFinder} left their visibility and zoom band, into a {@link SearchState}.
 * Buildings about to show their floor plan get their floors and POIs loaded first.
 */
public class PoiFetcher {

    public final AsyncLoader<MapState> source;
    public float zoom;

    public PoiFetcher(AsyncLoader<MapState> source) {
        this.source = source;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void fetch(final PoiFetchCallback callback) {
        source.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> buildings) {
                loadFloorPlans(buildings, callback);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Loads the building data of every visible building shown at high zoom that has no floors
     * yet, then reports the state. A failed load leaves that building without floors.
     */
    public final void loadFloorPlans(final List<MapState> buildings, final PoiFetchCallback callback) {
        final List<Integer> pending = new ArrayList<>();
        for (int i = 0; i < buildings.size(); i++) {
            MapState building = buildings.get(i);
            if (building.isReady() && building.getTargetZoomMode() == MapState.ZoomMode.BIG
                    && building.floors.isEmpty()) {
                pending.add(i);
            }
        }
        if (pending.isEmpty()) {
            callback.onFetched(toSearchState(buildings));
            return;
        }
        final int[] remaining = {pending.size()};
        for (final int index : pending) {
            source.loadBuildingData(buildings.get(index), new AsyncLoader.BuildingLoadCallback<MapState>() {
                @Override
                public void onSuccess(MapState loaded) {
                    buildings.set(index, loaded);
                    onDone();
                }

                @Override
                public void onError() {
                    onDone();
                }

                private void onDone() {
                    if (--remaining[0] == 0) {
                        callback.onFetched(toSearchState(buildings));
                    }
                }
            });
        }
    }

    /**
     * Each id list holds the indexes of the buildings that move from one display to another:
     * marker (low zoom), floor plan (high zoom) or nothing (out of view).
     */
    public final SearchState toSearchState(List<MapState> buildings) {
        SearchState state = new SearchState();
        state.setZoom(zoom);
        state.setBuildings(buildings);
        List<Integer> lowToHidden = new ArrayList<>();
        List<Integer> highToHidden = new ArrayList<>();
        List<Integer> hiddenToLow = new ArrayList<>();
        List<Integer> hiddenToHigh = new ArrayList<>();
        List<Integer> highToLow = new ArrayList<>();
        List<Integer> lowToHigh = new ArrayList<>();
        List<Integer> lowToLow = new ArrayList<>();
        String activeId = ActiveBuildingHolder.getInstance().getActiveBuildingId();
        int active = -1;
        int selected = -1;
        int visible = 0;
        for (int i = 0; i < buildings.size(); i++) {
            MapState building = buildings.get(i);
            boolean wasLow = building.getZoomMode() == MapState.ZoomMode.LOW;
            boolean isLow = building.getTargetZoomMode() == MapState.ZoomMode.LOW;
            if (building.isReady()) {
                visible++;
                if (!building.isLoaded()) {
                    (isLow ? hiddenToLow : hiddenToHigh).add(i);
                } else if (wasLow) {
                    (isLow ? lowToLow : lowToHigh).add(i);
                } else if (isLow) {
                    highToLow.add(i);
                }
            } else if (building.isLoaded()) {
                (wasLow ? lowToHidden : highToHidden).add(i);
            }
            if (building.building != null && building.building.getIdentifier().equals(activeId)) {
                active = i;
            }
            if (building.isLocked()) {
                selected = i;
            }
        }
        // The map reads only the transitions; the other lists stay empty.
        state.setFavoriteItems(new ArrayList<>());
        state.setNearbyItems(new ArrayList<>());
        state.setSearchItems(new ArrayList<>());
        state.setOutdoorItems(new ArrayList<>());
        state.setPoiIds(new ArrayList<>());
        state.setPathIds(new ArrayList<>());
        state.setRouteIds(lowToHidden);
        state.setMarkerIds(highToHidden);
        state.setAreaIds(hiddenToLow);
        state.setZoneIds(hiddenToHigh);
        state.setEventIds(highToLow);
        state.setLevelIds(lowToHigh);
        state.setGeofenceIds(lowToLow);
        state.setFloor(active);
        state.setSelectedIndex(selected);
        state.setTotalCount(visible);
        return state;
    }

    public interface PoiFetchCallback {
        void onFetched(SearchState state);

        void onError();
    }
}
