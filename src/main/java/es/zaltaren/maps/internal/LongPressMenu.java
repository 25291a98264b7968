package es.zaltaren.maps.internal;

/**
 * What a tap on the map clears in the active building: its custom point when one is set, else
 * its selected POI.
 */
public class LongPressMenu {

    public void show(AsyncLoader<MapState> source, Callback callback) {
        MapState building = source.getActiveBuilding();
        if (building == null) {
            callback.onError();
        } else if (building.isCalibrationReady()) {
            callback.onPoiSelected(building.buildingId);
        } else {
            callback.onFloorSelected(building.buildingId);
        }
    }

    public interface Callback {
        void onError();

        void onFloorSelected(int floorId);

        void onPoiSelected(int poiId);
    }
}
