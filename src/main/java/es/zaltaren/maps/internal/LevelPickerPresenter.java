/*
 * Keeps a level picker view in step with the building that BuildingsManager has selected. It loads
 * floors through BuildingInfoLoader and posts view updates on MainThread. It also reacts to
 * positioning, active-building changes, picker taps, marker and search selections, and map
 * progress. A floor change updates the selected building's floor and the hidden flags, saves it
 * through BuildingsManager, refreshes the view and notifies the route listeners registered on
 * mapController. The constructor registers with ActiveBuildingHolder and only onFinish
 * unregisters, so onFinish must run once the presenter is done.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.actions.ActionType;
import es.zaltaren.wayfinding.customPoi.CustomPoi;

import java.util.List;

public class LevelPickerPresenter implements PositioningListener, CustomPoiListener, MapViewListener,
        ActiveBuildingHolder.BuildingChangeListener, MapLifecycleListener, LevelPickerListener, BuildingListener {

    public final LevelPickerView view;
    /**
     * Only onLevelSelected checks this flag. Marker and progress paths still post their delayed
     * notifications while it is paused.
     */
    public boolean paused = false;

    public final LevelInfoMapper levelMapper = new LevelInfoMapper();
    public final PoiItemMapper levelKeyMapper = new PoiItemMapper();
    public final ModelMapper levelsMapper = new ModelMapper();
    public final MarkerMapper eventMapper = new MarkerMapper();
    /**
     * Dispatches route and event notifications to the listeners added through setListener.
     */
    public final PositioningDispatcher mapController = new PositioningDispatcher();
    public final NavigationTracker locationManager = NavigationTracker.getInstance();
    public AppNavigationState settings = AppNavigationState.getInstance();
    public final ActiveBuildingHolder buildingManager = ActiveBuildingHolder.getInstance();

    public final BuildingInfoLoader levelsLoader;


    public LevelPickerPresenter(LevelPickerView view) {
        this.view = view;
        BuildingsManager buildingLoader = BuildingsManager.getInstance();
        this.levelsLoader = new BuildingInfoLoader(buildingLoader);
        new ActiveBuildingChecker(buildingLoader);


        // Registers for active-building changes. Only onFinish removes this listener, so every
        // presenter must reach onFinish to stop receiving them.
        buildingManager.addListener(this);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState state) {
        loadLevelsWithCallback(false, null);
    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState state) {
        loadLevelsWithCallback(false, null);
    }

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }

    /**
     * If the view has no content, the level list is not posted and the callback never runs, but
     * the scroll to the selected level is still posted. On error the callback is never called
     * either.
     */
    public final void loadLevelsWithCallback(boolean await, final CompletionCallback2 callback) {

        levelsLoader.loadCurrentBuildingInfo(new BuildingInfoLoader.Callback() {
            @Override
            public void onLoaded(MapState building, List<FloorItem> floorItems) {
                if (view.getContent() != null) {
                    MainThread.getInstance().post(buildLevelsTask(building, floorItems, await, callback));
                }
                MainThread.getInstance().post(() -> view.scrollToSelectedLevel(levelsMapper.toModel(building)));
            }

            @Override
            public void onError() {
                if (view.getContent() != null) {
                    MainThread.getInstance().post(errorTask(view.getContent().getString(R.string.zaltaren_error_retrieving_levels)));
                }
            }
        });
    }

    /**
     * With await set, the captured callback waits for notifyRoutes to complete the
     * CountdownCallback. Without it, the callback runs right after the view update, and a null
     * callback is skipped.
     */
    public final Runnable buildLevelsTask(MapState building,
                                     List<FloorItem> floorItems,
                                     boolean await, CompletionCallback2 captured) {
        return () -> {
            view.onLevelsFromActiveBuilding(levelsMapper.toModel(building), levelMapper.toFloorInfos(floorItems));

            if (await) {
                // mapController is non-null, so the countdown expects one completion, and the
                // first onComplete forwards it to captured.
                CompletionCallback2 completion2 = new CountdownCallback(captured,
                        mapController);
                mapController.notifyRoutes(floorItems, building,
                        completion2);
            } else if (captured != null) {
                captured.onComplete();
            }
        };
    }

    public final Runnable errorTask(String message) {
        return () -> view.onErrorRetrievingLevels(message);
    }

    @Override
    public void neverShowLevelPicker(boolean neverShowLevelPicker) {
        view.neverShowLevelPicker(neverShowLevelPicker);
    }

    @Override
    public void onActiveBuildingChange(String buildingId) {
        // loadLevels waits for the route notification, with a null callback. The picker is shown
        // at once, before the load finishes.
        loadLevels(null);
        view.showLevelPicker();

    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onLocationUpdate(es.zaltaren.sdk.model.location.Location location) {
        // A number's string form is never empty, so an outdoor location leaves every floor
        // unhidden.
        String floorId = location.isIndoor() ? location.getFloorIdentifier() : "";

        BuildingsManager loader = BuildingsManager.getInstance();
        MapState active = loader.getSelectedBuilding();
        if (active == null) return;
        List<FloorItem> floors = active.floors;
        if (floors == null) return;
        for (FloorItem floor : floors) {
            // Only the floor whose index string equals the location's floor identifier is hidden.
            // All other floors are set visible.
            floor.setHidden(floorId.equals(String.valueOf(floor.getFloorIndex())));
        }

        // Saves the changed floor flags before the view is refreshed from the same MapState.
        loader.save(active);


        view.onLevelsFromActiveBuilding(levelsMapper.toModel(active), levelMapper.toFloorInfos(floors));
    }

    @Override
    public void onNoActiveBuilding() {
        view.hideLevelPicker();
    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult result) {

    }

    @Override
    public void onPositioningStopped() {
        // The argument is ignored, and this reloads levels without waiting.
        resetLevels(null);

        MapState building = BuildingsManager.getInstance().getSelectedBuilding();
        if (building == null) return;
        view.scrollToSelectedLevel(levelsMapper.toModel(building));
    }

    @Override
    public void onUserNotInBuilding() {

    }

    public void resetLevels(MapState building) {
        loadLevelsWithCallback(false, null);
    }

    @Override
    public void onFinish() {
        buildingManager.removeListener(this);
    }

    @Override
    public void onMapStart() {

    }

    @Override
    public void onFirst() {

    }

    @Override
    public void onMapSize(int size, int progress) {
        MapState selected = BuildingsManager.getInstance().getSelectedBuilding();
        // Navigation is cleared even when no building is selected.
        AppNavigationState.getInstance().setNavigating(false);
        if (selected == null) return;

        // Progress is used as the floor index to look up.
        selectLevelInBuilding(selected, size, progress);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMapUpdated() {

    }

    @Override
    public void onLevelSelected(LevelInfo level) {

        if (paused) return;

        // Picking the level that matches the current route id only completes the select-floor
        // action, and the building is not changed.
        if (settings.getRouteId().equals(String.valueOf(level.levelId))) {

            ActionsManager.getInstance()
                    .completeAction(ActionType.ACTION_SELECT_FLOOR);

            return;
        }

        BuildingsManager loader = BuildingsManager.getInstance();

        MapState current = loader.getSelectedBuilding();

        if (current == null) return;

        List<FloorItem> floors = current.floors;
        if (floors == null) return;

        // The previous floor is read before selectFloor, so notifyRouteChanged gets both the old
        // and the new floor.
        FloorItem fromFloor = current.getSelectedFloor();
        FloorItem toFloor = levelKeyMapper.toMapItem(level);

        current.selectFloor(fromFloor, toFloor);

        Location location = locationManager.getLastLocation();
        // A missing or outdoor location gives an empty id, which matches no floor, so every floor
        // is shown.
        String floorId = location == null || !location.isIndoor() ? "" : location.getFloorIdentifier();

        for (FloorItem floor : floors) {
            floor.setHidden(floorId.equals(String.valueOf(floor.getFloorIndex())));
        }

        loader.save(current);


        view.onLevelsFromActiveBuilding(levelsMapper.toModel(current), levelMapper.toFloorInfos(floors));
        view.scrollToSelectedLevel(levelsMapper.toModel(current));

        mapController.notifyRouteChanged(
                fromFloor,
                levelKeyMapper.toMapItem(level),
                current
        );
    }

    public void setListener(RouteListener input) {
        mapController.addListener(input);

    }

    @Override
    public void onBuildingLoaded(MapState building) {

    }

    @Override
    public void onBuildingUnloaded(MapState building) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {
        view.onInfoModuleStateChange(loading);
    }

    @Override
    public void onMapResume() {

    }

    @Override
    public void onBuildingSelected(FloorNameRequest event) {

    }

    @Override
    public void onMarkerSelected(FloorInfo event) {
        selectFloor(event);
    }

    public void onSearchResultSelected(PoiSelection poi) {

        selectFloor(eventMapper.toMarker(poi));
    }

    public final void selectFloor(FloorInfo marker) {
        MapState selected = BuildingsManager.getInstance().getSelectedBuilding();
        // Navigation is cleared before the null check, the same as in onMapSize.
        AppNavigationState.getInstance().setNavigating(false);
        if (selected == null) return;
        selectFloorInBuilding(selected, marker);
    }

    @Override
    public void onCustomPoiAdded(CustomPoi poi) {

    }

    @Override
    public void onCustomPoiAddedToLevel(CustomPoi poi, MapState state) {

    }

    @Override
    public void onCustomPoiRemoved(CustomPoi poi) {

    }

    @Override
    public void onCustomPoiRemovedById(int floorIndex) {

    }

    @Override
    public void onCustomPoiUpdated(int floorIndex, int oldId, MapState state, boolean addedToSelectedBuilding) {

    }

    @Override
    public void onCustomPoiVisibilityChanged(int id, boolean visible) {

    }

    @Override
    public void onCustomPoiSelectionChanged(CustomPoi selectedPoi, boolean visible) {

    }

    public final void selectFloorInBuilding(MapState selected, FloorInfo marker) {

        // Precondition: selected must be non-null; selectFloor returns before this without one.
        FloorItem currentFloor = selected.getSelectedFloor();
        // Both floors must exist, or nothing happens.
        FloorItem requestFloor = selected.findFloor(marker.getFloorIndex());

        if (currentFloor == null || requestFloor == null) return;

        // Already on the marker's floor, so the event is sent at once.
        if (currentFloor.getFloorIndex() == marker.getFloorIndex()) {
            mapController.notifyEvent(marker, selected);
        } else {
            LevelInfo levelItem = levelMapper.toLevelInfo(requestFloor);
            onLevelSelected(levelItem);

            // Runs 300 ms after the level switch above, on a Handler bound to the calling thread's
            // looper, so the event follows the floor change.
            new Handler().postDelayed(() -> mapController.notifyEvent(marker, selected), 300);
        }


    }

    public final void selectLevelInBuilding(MapState selected, int size, int progress) {
        FloorItem currentFloor = selected.getSelectedFloor();
        FloorItem requestFloor = selected.findFloor(progress);

        if (currentFloor == null || requestFloor == null) return;

        // Same split as selectFloorInBuilding: progress on the current floor notifies at once,
        // otherwise after a level switch and a 300 ms delay.
        if (currentFloor.getFloorIndex() == progress) {
            mapController.notifyProgress(size, progress, selected);
        } else {
            LevelInfo levelItem = levelMapper.toLevelInfo(requestFloor);
            onLevelSelected(levelItem);

            new Handler().postDelayed(() -> mapController.notifyProgress(size, progress, selected), 300);
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public void loadLevels(CompletionCallback2 callback) {
        // Always waits for the route notification before it completes the callback.
        loadLevelsWithCallback(true, callback);
    }

    public void selectLevelByFloorId(String floorId) {
        MapState active = BuildingsManager.getInstance().getSelectedBuilding();
        if (active == null) return;
        List<FloorItem> floors = active.floors;
        if (floors == null) return;
        for (FloorItem floor : floors) {
            // Only the first floor whose index string equals floorId is selected. An id with no
            // match does nothing.
            if (floorId.equals(String.valueOf(floor.getFloorIndex()))) {

                onLevelSelected(levelMapper.toLevelInfo(floor));

                return;
            }
        }
    }

}
