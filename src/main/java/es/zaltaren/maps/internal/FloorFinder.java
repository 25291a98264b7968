/*
 * Looks up the active floor event of the provider's active building and reports it through a
 * callback. Exactly one callback method runs per call: onError when there is no provider, no
 * active building or no active history entry, and otherwise onFloorFound.
 */
package es.zaltaren.maps.internal;

public class FloorFinder {

    public AsyncLoader<MapState> buildingProvider;

    public FloorFinder(AsyncLoader<MapState> buildingProvider) {
        this.buildingProvider = buildingProvider;
    }

    public void findActiveFloor(final FloorCallback callback) {
        if (buildingProvider == null) {
            callback.onError();
            return;
        }

        MapState buildingMeta = buildingProvider.getActiveBuilding();
        if (buildingMeta == null) {
            callback.onError();
            return;
        }

        ZaltarenEventWrapper activeEvent = null;
        // Scans the floor store history in order and reports only the first active entry. Later
        // active entries are ignored.
        for (ZaltarenEventWrapper item : buildingMeta.floorStore.history) {
            if (item.isActive()) {
                activeEvent = item;
                callback.onFloorFound(item);
                break;
            }
        }

        if (activeEvent == null) callback.onError();
    }

    public interface FloorCallback {
        void onFloorFound(ZaltarenEventWrapper floor);
        void onError();
    }
}
