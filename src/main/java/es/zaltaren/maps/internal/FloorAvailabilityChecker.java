package es.zaltaren.maps.internal;

/**
 * Checks if a specific floor is available for use.
 */
public class FloorAvailabilityChecker  {

    /**
     * Loads the target and reports it available when it is calibrated.
     *
     * @param source The data source containing floor information
     * @param targetFloorId The floor ID to verify
     * @param callback Result notification
     */
    public void verifyFloorAvailable(AsyncLoader<MapState> source, final int targetFloorId,
        final Callback callback) {
        // A null source reports unavailable at once, before any load.
        if (source == null) {
            callback.onUnavailable();
            return;
        }
        // The reported id is always the requested one, never one read from the loaded result.
        source.loadBuildingById(targetFloorId, new AsyncLoader.BuildingLoadCallback<MapState>() {
            @Override
            public void onSuccess(MapState result) {
                // An uncalibrated result and a load failure both give onUnavailable, so callers
                // cannot tell them apart.
                if (result.isCalibrated()) {
                    callback.onAvailable(targetFloorId);
                } else {
                    callback.onUnavailable();
                }
            }

            @Override
            public void onError() {
                callback.onUnavailable();
            }
        });
    }

    /**
     * Interface for floor availability check results.
     */
    public interface Callback {
        /**
         * Called when the floor is available.
         *
         * @param floorId The available floor ID
         */
        void onAvailable(int floorId);
        /** Called when the floor is not available */
        void onUnavailable();
    }
}
