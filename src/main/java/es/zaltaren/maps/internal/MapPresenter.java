/*
 * Connects map, navigation, positioning and custom-POI callbacks to a PoiView and a
 * MapEventDispatcher, using the shared BuildingsManager, AppNavigationState and
 * ActiveBuildingHolder singletons. Selection events flow through routeToPoi into BuildingFinder2.
 * Its result goes to applySelectedFloor for ordinary ids or to selectPoi for custom ids, and both
 * update the view and notify dispatcher listeners. The selectedFloor field holds the id of the
 * last routed item and is read by most branches, so the order in which it is read and then
 * overwritten matters. The custom POI is persisted as a JSON string in the PreferenceStore, and an
 * empty string there makes the custom-POI paths return early.
 */
package es.zaltaren.maps.internal;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.actions.ActionsCallback;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.util.List;

public class MapPresenter implements MapEventListener2, NavigationListener2,
        NavigationEventListener, MarkerInterface, RouteListener, PositioningListener, Readiness,
        ActiveBuildingHolder.BuildingChangeListener, GetMeThereView, BuildingListener,
        PositioningModuleCallbacks {

    public final PoiView view;
    public final ActiveBuildingHolder eventBus;
    public final PermissionHelper positioningChecker;
    public final MapEventDispatcher stateManager = new MapEventDispatcher();
    public final CustomPoiFactory routeCalculator;
    public final NavigationStarter poiLoader;
    public final LatLngConverter latLngConverter = new LatLngConverter();
    /**
     * Id of the last item routed to or selected, or null when nothing is selected. It is set after
     * the finder callbacks and cleared by loadFloor, loadPoi, showActions and the custom point
     * creation in onPositionSelected.
     */
    public Integer selectedFloor = null;
    /**
     * Set by onNavigationStart and reset by onNavigationStopped and onCustomPoiCreated. While it
     * is true, setButtonPosition, routeToPoi and onPositionSelected ignore their calls.
     */
    public boolean navigationActive;
    public PreferenceStore session;
    /**
     * Custom point created in onPositionSelected and later handed to the create dialog in onPause;
     * it is null until a point has been created.
     */
    public MapPoint pendingPoi;

    public MapPresenter(PoiView lifecycle, PreferenceStore manager, PermissionHelper positioningChecker) {
        this.view = lifecycle;
        this.session = manager;
        this.positioningChecker = positioningChecker;
        BuildingsManager bm = BuildingsManager.getInstance();
        new ActiveBuildingChecker(bm);
        this.routeCalculator = new CustomPoiFactory(bm);
        this.poiLoader = new NavigationStarter(bm);
        this.navigationActive = false;
        eventBus = ActiveBuildingHolder.getInstance();
        eventBus.addListener(this);
    }

    @Override
    public void onStart() {
        // The global-positioning preference decides which dialog is shown when GPS is needed but
        // its provider is off.
        boolean isGlobalPositioning = session.getBoolean(view.getPoiContext().getResources().getString(R.string.zaltaren_pref_global_positioning), false);
        boolean isGpsLocationNeeded = positioningChecker.isGpsLocationNeeded();
        boolean isGpsProviderEnabled = positioningChecker.isGpsProviderEnabled(view.getPoiContext());
        // Example: GPS needed, preference false, provider off gives the coarse-location dialog,
        // and the method returns before notifyReset. With the provider on, both dialog branches
        // are skipped and notifyReset runs.
        if (isGpsLocationNeeded) {
            if (isGlobalPositioning) {
                if (!isGpsProviderEnabled) {
                    positioningChecker.showGpsNetworkDialog(view.getPoiContext());
                    return;
                }
            } else {
                if (!isGpsProviderEnabled) {
                    positioningChecker.showCoarseLocationDialog(view.getPoiContext());
                    return;
                }
            }
        }
        stateManager.notifyReset();
    }

    @Override
    public void onRouteReady() {}

    @Override
    public void onPositioningPermissionsRequested() {}

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult permissionResult) {
    }

    @Override
    public void setButtonPosition(int buildingId, int floorId, int poiId) {

        // Ignored while either navigation flag is set.
        if (AppNavigationState.getInstance().isNavigating() || navigationActive) return;
        BuildingsManager bm = BuildingsManager.getInstance();
        BuildingFinder2 searNearestBuilding = new BuildingFinder2();
        searNearestBuilding.findBuilding(bm, buildingId, floorId, poiId, new BuildingFinder2.BuildingCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onBuildingFound(MapState state) {
                // selectPoi reads the previous selectedFloor, so the field is only overwritten
                // afterwards.
                selectPoi(buildingId, floorId, state);
                selectedFloor = buildingId;
            }
        });
    }

    @Override
    public void onMapClicked(LatLng latLng) {
        showLongPressMenu();
    }

    public final void applySelectedFloor(int buildingId, int floorId, int poiId, MapState state) {
        // A custom id in selectedFloor plus a saved custom POI re-shows that POI; otherwise the
        // level for poiId is toggled. In both flag expressions isCustomPoiSelected() runs first,
        // so selectedFloor is known to be non-null before it is unboxed for the comparison with
        // buildingId.
        if (selectedFloor != null && CustomPoiEntity.isCustomId(selectedFloor) &&
                !session.getCustomSavedPoi().equals("")) {
            CustomPoiEntity currentPoi = new CustomPoiEntity(session.getCustomSavedPoi());
            stateManager.notifyEventToggled(currentPoi, true);
        } else {
            stateManager.notifyLevelToggled(poiId, isCustomPoiSelected() && selectedFloor != buildingId);
        }
        // The subtitle joins the localized floor word, the label of state.findFloor(floorId) and a
        // trailing slash; state.identifier is passed as the third value.
        view.update(
                state.getPoi().selectedPoi.getName(),
                view.getPoiContext().getString(R.string.zaltaren_floor) + " " + state.findFloor(floorId).getLabel() + " / ",
                state.identifier);
        view.hideCustomPoiButtons();
        view.showUserInterface(true);
        stateManager.notifyPoiSelected(
                buildingId, floorId, state,
                isCustomPoiSelected() && selectedFloor == buildingId);
    }

    @Override
    public void onPositionSelected(int buildingId, int floorId, LatLng latLng) {
        // Ignored during navigation. The floor check runs before, and independently of, the custom
        // point creation.
        if (navigationActive) return;
        loadFloor(floorId);

        routeCalculator.createCustomPoi(buildingId, floorId, latLngConverter.toPoint(latLng), new CustomPoiFactory.CustomPoiCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onCustomPoiCreated(MapPoint mapPoint) {
                // The result may arrive after the view has lost its context; in that case nothing
                // changes, not even pendingPoi.
                if (view.getPoiContext() == null) {
                    return;
                }
                // Clears the previous selection so later flag checks see none.
                selectedFloor = null;
                view.update(view.getPoiContext().getString(R.string.zaltaren_custom_route),
                        view.getPoiContext().getString(R.string.zaltaren_make_a_route_to_this_point), "");
                view.showUserInterface(true);
                view.hideCustomPoiButtons();
                setPendingPoi(mapPoint);
            }
        });
    }

    @Override
    public void onIndexChanged(int buildingId, int floorId, MapState buildingName) {
        // buildingId becomes routeToPoi's destination floor, floorId its destination id, and the
        // state's buildingId its third argument.
        routeToPoi(buildingId, floorId, buildingName.buildingId);
    }

    @Override
    public void showActions(int poiId, ActionsCallback callback) {
        // Only custom ids are handled here; any other id cancels the action.
        if (CustomPoiEntity.isCustomId(poiId)) {
            BuildingsManager bm = BuildingsManager.getInstance();
            MapState buildingMap = bm.getActiveBuilding();
            if (buildingMap != null && !session.getCustomSavedPoi().equals("")) {
                // selectedFloor is checked for null first, so the Integer comparison with poiId
                // does not fail on unboxing.
                if (selectedFloor != null && selectedFloor == poiId) {
                    selectedFloor = null;
                }
                // The entity is built from the stored JSON before the store is cleared, and that
                // same entity is then toggled off and sent as an event.
                CustomPoiEntity poiEntity = new CustomPoiEntity(session.getCustomSavedPoi());
                session.clearCustomSavedPoi();
                stateManager.notifyEventToggled(poiEntity, false);
                stateManager.notifyEvent(poiEntity);
                if (callback != null) {
                    callback.onActionConcluded();
                }
            }
            // Runs for any custom id, even when a missing active building or an empty saved POI
            // stopped the removal; in that case the callback is not called at all.
            view.hideInterface(true);
        } else {
            if (callback != null) {
                callback.onActionCanceled();
            }
        }
    }

    @Override
    public void onLevelToggled(int level, boolean exists) {
    }

    @Override
    public void onPointClicked(Point point) {

    }

    @Override
    public void onItemSelected(FloorInfo floor, MapState state) {
        // The floor id goes in as the destination floor and the floor index as the destination id.
        routeToPoi(floor.getFloorId(), floor.getFloorIndex(), state.buildingId);
    }

    @Override
    public void onFloorChanged(int floor) {
    }

    @Override
    public void onNavigationCanceled(Navigation navigation) {
        reloadCurrentFloor();
    }

    public void onFloorPositioned(MapState positionedBuilding) {
        // A null building, as sent by onPositioningStopped, loads nothing.
        if (positionedBuilding != null) {
            loadFloor(positionedBuilding.buildingId);
        }
    }

    @Override
    public void onNavigationError(NavigationError error, Navigation navigation) {
    }

    @Override
    public void showCustomPoi(Integer floorId, ResultCallback<CustomPoi> callback) {
        // With no saved custom POI the callback is never invoked.
        if (session.getCustomSavedPoi().equals("")) {
            return;
        }
        // A null floor id always yields the saved POI; a non-null one yields it only if it is a
        // custom id.
        if (floorId == null) {
            CustomPoiEntity result = new CustomPoiEntity(session.getCustomSavedPoi());
            callback.onResult(result);
        } else {
            if (CustomPoiEntity.isCustomId(floorId)) {
                CustomPoiEntity result = new CustomPoiEntity(session.getCustomSavedPoi());
                callback.onResult(result);
            }
        }
    }

    @Override
    public void onRouteUpdated(NavigationState updatedRoute) {
    }

    @Override
    public void onRouteCleared() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        view.neverShowInfoView(isLoading);
    }

    @Override
    public void onRouteUpdated(List<FloorItem> levels, MapState building, CompletionCallback2 callback) {

    }

    @Override
    public void onCameraChanged(float zoom, LatLng center, float tilt, float bearing, int reason) {

    }

    @Override
    public void onCameraIdle() {
        // When nothing is selected, an idle camera hides the info interface.
        if (!hasFloorSelected()) {
            view.hideInterface(true);
        }
    }

    @Override
    public void onResume() {
        // On resume a saved custom POI reopens its edit dialog.
        if (session.getCustomSavedPoi().equals("")) {
            return;
        }
        CustomPoiEntity poiEntity = new CustomPoiEntity(session.getCustomSavedPoi());
        view.showEditCustomPoiDialog(poiEntity);
    }

    public final void routeIfConfirmed(boolean approved, int buildingId, int floorId, int poiId) {
        if (approved) {
            routeToPoi(buildingId, floorId, poiId);
        }
    }

    @Override
    public void onViewportChanged(int buildingId, int floorId, int poiId) {
        checkAndRouteToPoi(buildingId, floorId, poiId);
    }

    public void checkAndRouteToPoi(int buildingId, int floorId, int poiId) {
        PoiRouteChecker checker = new PoiRouteChecker();
        // The checker receives the identifiers in reverse order
        checker.check(BuildingsManager.getInstance(), poiId, floorId, buildingId, new PoiRouteChecker.Callback() {
            @Override
            public void onChecked(boolean approved) {
                routeIfConfirmed(approved, buildingId, floorId, poiId);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onPause() {
        // pendingPoi is the point last created in onPositionSelected, or null if none was created.
        view.showCreateCustomPoiDialog(pendingPoi);
    }

    @Override
    public void onCustomPoiCreated(CustomPoi poi) {
        // Re-enables selections. The following cast needs the CustomPoiEntity implementation; any
        // other CustomPoi type throws ClassCastException.
        navigationActive = false;
        onRouteUpdated((CustomPoiEntity) poi);
    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onMapUnloaded() {
    }

    @Override
    public void onLocationUpdate(Location location) {

    }

    @Override
    public void onPositioningStopped() {
        onFloorPositioned((MapState) null);
    }

    @Override
    public void onRouteUpdated(CustomPoiEntity poi) {
        // The JSON is stored before the reload so later reads of the session see the new POI.
        // Removal is notified only when a building is active.
        session.setCustomSavedPoi(poi.toJson().toString());
        reloadDefaultPoi();
        BuildingsManager bm = BuildingsManager.getInstance();
        MapState buildingMap = bm.getActiveBuilding();
        if (buildingMap != null) {
            stateManager.notifyEventRemoved(poi);
        }
    }

    @Override
    public void onRemoveCustomPoi() {
        // Reuses the removal path of showActions with the custom id and no callback.
        showActions(CustomPoiEntity.getCustomId(), null);
    }

    public final void reloadDefaultPoi() {
        // The view is hidden either way; nothing is loaded without an active building.
        view.hideInterface(true);
        MapState buildingMap = BuildingsManager.getInstance().getActiveBuilding();
        if (buildingMap != null) {
            loadPoi(buildingMap.buildingId);
        }
    }

    public final void setPendingPoi(MapPoint targetPoi) {
        this.pendingPoi = targetPoi;
    }

    public final boolean hasFloorSelected() {
        return selectedFloor != null;
    }

    public final void loadPoi(int buildingId) {
        // Only onReady clears the selection. Not ready and error leave the current state.
        poiLoader.handleRequest(buildingId, new NavigationStarter.Callback() {
            @Override
            public void onReady() {
                selectedFloor = null;
                view.hideInterface(true);
                stateManager.notifyFloorChanged(buildingId);
            }

            @Override
            public void onNotReady() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public final boolean isCustomPoiSelected() {
        // True only for a non-null id that is not a custom id, so null or a custom id both give
        // false.
        return selectedFloor != null &&
                !CustomPoiEntity.isCustomId(selectedFloor);
    }

    public final void selectCurrentPoi() {
        if (view.getPoiContext() == null) {
            return;
        }
        // Acts only when a saved custom POI exists: it shows the not-selected texts, hides the
        // interface and toggles the saved POI on.
        if (!session.getCustomSavedPoi().equals("")) {
            CustomPoiEntity currentPoi = new CustomPoiEntity(session.getCustomSavedPoi());
            view.update(view.getPoiContext().getString(R.string.zaltaren_not_a_selected_poi),
                    view.getPoiContext().getString(R.string.zaltaren_not_a_selected_building), "");
            view.hideInterface(true);
            stateManager.notifyEventToggled(currentPoi, true);
        }
    }

    public final void selectPoi(int buildingId, int floorId, MapState selectedBuilding) {
        // The entity is built from whatever string the session holds and is given to the
        // building's position calibrator.
        CustomPoiEntity currentPoi = new CustomPoiEntity(session.getCustomSavedPoi());
        selectedBuilding.positionCalibrator.setBuilding(currentPoi);
        // Toggles the saved POI on when buildingId is a custom id that differs from a non-null
        // previous selection; otherwise the building's level toggle is turned off.
        if (CustomPoiEntity.isCustomId(buildingId) && selectedFloor != null && selectedFloor != buildingId) {
            stateManager.notifyEventToggled(currentPoi, true);
        } else {
            stateManager.notifyLevelToggled(selectedBuilding.buildingId, false);
        }
        view.update(currentPoi.getName(),
                view.getPoiContext().getString(R.string.zaltaren_floor) + " " + selectedBuilding.findFloor(floorId).getLabel() + " / ",
                selectedBuilding.identifier);
        view.showUserInterface(true);
        view.showEditCustomPoiButton();
        stateManager.notifyEventWithPoi(currentPoi, selectedBuilding);
    }

    public void addEventListener(CustomPoiListener listener) {
        stateManager.addListener(listener);
    }

    public void loadFloor(int buildingId) {
        FloorAvailabilityChecker floorLoader = new FloorAvailabilityChecker();
        floorLoader.verifyFloorAvailable(BuildingsManager.getInstance(), buildingId, new FloorAvailabilityChecker.Callback() {
            @Override
            public void onUnavailable() {
            }

            @Override
            public void onAvailable(int floorId) {
                // The old selectedFloor decides between re-showing the saved POI and showing the
                // empty selection.
                if (selectedFloor != null && CustomPoiEntity.isCustomId(selectedFloor)) {
                    selectCurrentPoi();
                } else {
                    showNoSelection(floorId);
                }
                // Both branches read selectedFloor (showNoSelection does so through
                // isCustomPoiSelected), so clearing it earlier would change their result.
                selectedFloor = null; // Do it after notifying
            }
        });
    }

    public final void showNoSelection(int selectedFloorId) {
        if (view.getPoiContext() == null) {
            return;
        }
        view.update(view.getPoiContext().getString(R.string.zaltaren_not_a_selected_poi),
                view.getPoiContext().getString(R.string.zaltaren_not_a_selected_building), "");
        view.hideInterface(true);
        // When called from loadFloor, the toggle flag still reflects the selection that is about
        // to be cleared.
        stateManager.notifyLevelToggled(selectedFloorId, isCustomPoiSelected());
    }

    @Override
    public void onNavigationRequested(Navigation navigation) {
        view.hideInterface(true);
    }

    @Override
    public void neverShowGetMeThereButton(boolean notShown) {
        view.neverShowGetMeThereButton(notShown);
    }

    public void showLongPressMenu() {
        AppNavigationState navigationState2 = AppNavigationState.getInstance();

        // The long-press menu is blocked during navigation or while tracking is enabled.
        if (navigationState2.isNavigating() || navigationState2.isTrackingEnabled()) return;

        LongPressMenu longPressMenu = new LongPressMenu();
        BuildingsManager bm = BuildingsManager.getInstance();
        longPressMenu.show(bm, new LongPressMenu.Callback() {
            @Override
            public void onError() {

            }

            @Override
            public void onFloorSelected(int floorId) {
                loadFloorById(floorId);
            }

            @Override
            public void onPoiSelected(int poiId) {
                // The selected POI id is passed as loadPoi's building id.
                loadPoi(poiId);
            }
        });
    }

    public final void loadFloorById(int floorId) {
        loadFloor(floorId);
    }

    public void routeToPoi(int destinationFloor, int destinationId, int buildingId) {
        AppNavigationState navigationState2 = AppNavigationState.getInstance();

        if (navigationState2.isNavigating() || navigationActive) return;

        BuildingsManager bm = BuildingsManager.getInstance();
        BuildingFinder2 finder = new BuildingFinder2();
        finder.findBuilding(bm, destinationFloor, destinationId, buildingId, new BuildingFinder2.BuildingCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onBuildingFound(MapState state) {
                // Ordinary destinations go through applySelectedFloor and custom ids through
                // selectPoi; both read the old selectedFloor before it is replaced.
                if (!CustomPoiEntity.isCustomId(destinationFloor)) {
                    applySelectedFloor(destinationFloor, destinationId, buildingId, state);
                } else {
                    selectPoi(destinationFloor, destinationId, state);
                }
                // Example: with selection 5 and a route to 7, applySelectedFloor compares 5 with
                // 7, and then the field becomes 7.
                selectedFloor = destinationFloor;
            }
        });
    }

    @Override
    public void onNavigationStart() {
        // The flag blocks routeToPoi, setButtonPosition and onPositionSelected until navigation
        // stops or a custom POI is created.
        navigationActive = true;
        reloadCurrentFloor();
    }

    @Override
    public void onSegmentChanged(FloorItem currentSegment, FloorItem nextSegment, MapState buildingInfo) {

    }

    @Override
    public void onDestinationReached() {
        view.hideInterface(true);
    }

    @Override
    public void onBuildingUnloaded(MapState buildingInfo) {

    }

    public final void reloadCurrentFloor() {
        view.hideInterface(true);
        BuildingsManager bm = BuildingsManager.getInstance();
        // This local selectedFloor is the active building and hides the field, which this method
        // leaves unchanged.
        MapState selectedFloor = bm.getActiveBuilding();
        if (selectedFloor != null) {
            loadFloorById(selectedFloor.buildingId);
        }
    }

    @Override
    public void onNavigationStopped() {
        navigationActive = false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isReady() {
        // Returns true only when something is selected and a building is active. In that case it
        // also reloads that building's floor and POI.
        if (hasFloorSelected()) {
            BuildingsManager bm = BuildingsManager.getInstance();
            MapState selectedFloor = bm.getActiveBuilding();
            if (selectedFloor != null) {
                loadFloorById(selectedFloor.buildingId);
                loadPoi(selectedFloor.buildingId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        // Does nothing unless the feature flag is on.
        if (!FeatureFlags.isFeatureEnabled()) {
            return;
        }
        BuildingsManager bm = BuildingsManager.getInstance();
        MapState mapState = bm.getActiveBuilding();
        // Nothing is shown without a current building. The info dialog opens only when that
        // building has a POI.
        if (mapState == null || mapState.getPoi() == null) {
            return;
        }
        view.showPoiInfoDialog();
    }

    @Override
    public void onActiveBuildingChange(String buildingId) {
        // Only AppNavigationState is checked here, not navigationActive.
        if (!AppNavigationState.getInstance().isNavigating()) {
            reloadCurrentFloor();
        }
    }

    @Override
    public void onNoActiveBuilding() {
        if (!AppNavigationState.getInstance().isNavigating()) {
            reloadCurrentFloor();
        }
    }

    @Override
    public void onUserNotInBuilding() {
    }

    @Override
    public void onBuildingLoaded(MapState mapState) {
    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState buildingInfo) {
    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState buildingInfo) {
    }

    @Override
    public void positioningModuleStartReloadPositioningData() {
        view.hideInterface(true);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNavigationArrived(Navigation navigation) {
    }
}
