package es.zaltaren.maps.internal;

/**
 * Checks that a POI can be routed to: its building is stored and holds the POI.
 */
public class PoiRouteChecker {

    public void check(AsyncLoader<MapState> source, int buildingId, final int floorId, final int poiId,
                      final Callback callback) {
        source.loadBuildingById(buildingId, new AsyncLoader.BuildingLoadCallback<MapState>() {
            @Override
            public void onSuccess(MapState building) {
                callback.onChecked(building.positionCalibrator.findPoiIndex(poiId) != -1);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public interface Callback {
        void onChecked(boolean approved);

        void onError();
    }
}
