package es.zaltaren.maps.internal;

/**
 * Handles requests to start navigation when a position has been calibrated.
 */
public class NavigationStarter {

    public AsyncLoader<MapState> source;

    public NavigationStarter(AsyncLoader<MapState> source) {
        this.source = source;
    }

    /**
     * Handles a navigation request, checking if calibration is complete.
     * 
     * <p>If calibration is ready, it is confirmed, the building is stored back and
     * success is returned. Otherwise not-ready is reported.
     *
     * @param requestCode Request identifier
     * @param callback Result notification
     */
    public void handleRequest(int requestCode, Callback callback) {
        // A null source and a missing current building both give onError; an uncalibrated building
        // gives onNotReady.
        if (source == null) {
            callback.onError();
            return;
        }
        MapState buildingState = source.getActiveBuilding();
        if (buildingState == null) {
            callback.onError();
            return;
        }
        if (buildingState.isCalibrationReady()) {
            // The calibration is confirmed and stored back before onReady, so the source holds it
            // when the callback runs.
            buildingState.positionCalibrator.clearSelection();
            source.save(buildingState);
            callback.onReady();
        } else {
            callback.onNotReady();
        }
    }

    /**
     * Interface for navigation start request results.
     */
    public interface Callback {
        /**
         * Called when the building is calibrated and navigation can start.
         */
        void onReady();

        /**
         * Called when the building is not calibrated.
         */
        void onNotReady();

        /** Called when an error occurs */
        void onError();
    }
}
