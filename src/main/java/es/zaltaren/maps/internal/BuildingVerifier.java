package es.zaltaren.maps.internal;

/**
 * Validates that a position is inside a building.
 */
public class BuildingVerifier {

    public AsyncLoader<MapState> source;

    public BuildingVerifier(AsyncLoader<MapState> buildingSource) {
        this.source = buildingSource;
    }

    /**
     * Validates that a position is inside the current building.
     *
     * @param point The geographic position to validate
     * @param callback Result notification
     */
    public void validateEntry(GeoPoint point, Callback callback) {
        // Only the current building is checked, not every building in the source.
        MapState state = source.getActiveBuilding();
        if (state == null) {
            callback.onRejected();
            return;
        }
        // A building with no selected floor is rejected even if the point lies inside it.
        if (state.getSelectedFloor() == null) {
            callback.onRejected();
            return;
        }
        // On acceptance the same point object is passed back unchanged.
        if (state.isInsideBuilding(point)) {
            callback.onAccepted(state, point);
        } else {
            callback.onRejected();
        }
    }

    /**
     * Interface for building verification results.
     */
    public interface Callback {
        /**
         * Called when the position is inside a valid building.
         *
         * @param state The building containing the position
         * @param point The validated position
         */
        void onAccepted(MapState state, GeoPoint point);

        /** Called when the position is outside a valid building or no building is selected */
        void onRejected();
    }
}
