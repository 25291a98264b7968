package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.Location;

/**
 * Handles the building/floor selection workflow.
 * 
 * <p>This class manages:
 * <ul>
 *   <li>Location-based building detection</li>
 *   <li>Floor selection and switching</li>
 *   <li>State updates with location data</li>
 *   <li>Analytics tracking</li>
 * </ul>
 */
public class BuildingSelector {

    /**
     * Source of the last known location that decides which building and floor get selected.
     */
    public final NavigationTracker locationProvider;

    public BuildingSelector(NavigationTracker locationProvider) {
        this.locationProvider = locationProvider;
    }

    public final void notifyError(Callback callback) {
        callback.onError();
    }

    /**
     * Performs the building selection workflow.
     *
     * @param buildingSource The data source for building state
     * @param callback Result notifications
     */
    public synchronized void selectBuilding(AsyncLoader<MapState> buildingSource, int mode, Callback callback) {
        // Only a null source reports an error; the early returns for no location or an unknown
        // building below call no callback at all.
        if (buildingSource == null) {
            notifyError(callback);
            return;
        }
        // The source is marked active before its current state is read; an outdoor location
        // reports that current state unchanged.
        buildingSource.setLoading(true);
        MapState buildingState = buildingSource.getActiveBuilding();
        Location lastLocation = locationProvider.getLastLocation();
        if(lastLocation == null){
            // There is no building where to go
            return;
        }
        if (lastLocation.isOutdoor()) {
            callback.onBuildingReady(buildingState);
        } else {
            // Building and floor identifiers must be decimal integer strings; anything else throws
            // NumberFormatException.
            int buildingId = Integer.parseInt(lastLocation.getBuildingIdentifier());
            buildingState = buildingSource.findBuildingById(buildingId);
            if (buildingState == null) {
                return;
            }
            FloorItem selectedFloor = buildingState.getSelectedFloor();
            int levelId = Integer.parseInt(lastLocation.getFloorIdentifier());
            FloorItem positioningLevel = buildingState.findFloor(levelId);
            String message = String.format("Selected level: %s(id=%s), positioning levelId: %s"
                , selectedFloor != null ? selectedFloor.buildingId : "null"
                , selectedFloor != null ? selectedFloor.floorIndex : "null"
                , levelId);
            // Only when a floor is already selected is the state updated, stored back and logged;
            // otherwise the found building is reported as it is.
            if (selectedFloor != null) {
                buildingState.selectFloor(selectedFloor, positioningLevel);
                buildingState.setVisible(selectedFloor.floorIndex != levelId);
                buildingState.onLocationUpdate(lastLocation);
                // Stored back before notifying, so the source already holds the updated state when
                // the callback runs.
                buildingSource.save(buildingState);
                notifyBuildingSelected(buildingState, callback);
            } else {
                callback.onBuildingReady(buildingState);
            }
        }
    }

    /**
     * Logs the success event and then reports the building; level_id is the selected floor index,
     * or the text "null" when none is selected.
     */
    public final void notifyBuildingSelected(MapState state, Callback callback) {
        String fromZoom = state.getSelectedFloor() != null ? String.valueOf(state.getSelectedFloor().floorIndex) : "null";
        Analytics.track(
          "success_centered_building",
          new Map2DParams.Builder()
            .put("building_id", String.valueOf(state.buildingId))
            .put("building_name", state.identifier)
            .put("building_centered", String.valueOf(state.isOutdoorMode()))
            .put("level_id", fromZoom)
            .build()
            .getValues()
        );
        callback.onBuildingReady(state);

    }

    /**
     * Interface for building selection results.
     */
    public interface Callback {
        /**
         * Called when the building is selected and ready to display.
         *
         * @param state The selected building's state
         */
        void onBuildingReady(MapState state);

        /** Called when an error occurs */
        void onError();
    }
}
