/*
 * Adapts internal map, positioning, navigation, custom-POI and real-time callbacks to the public
 * wayfinding listeners. Each implemented callback either does nothing or forwards to one optional
 * listener that a setter has stored in a public field. Some events carry only an id; for those,
 * BuildingLoader resolves the building asynchronously, and the listener is called from its success
 * callback while load errors are dropped. Listeners are read when an event arrives, so a replaced
 * listener takes effect from the next event.
 */
package es.zaltaren.maps.internal;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.wayfinding.OnFloorChangeListener;
import es.zaltaren.wayfinding.OnLoadBuildingsListener;
import es.zaltaren.wayfinding.OnLocationChangeListener;
import es.zaltaren.wayfinding.OnPoiSelectionListener;
import es.zaltaren.wayfinding.OnUserInteractionListener;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.customPoi.OnCustomPoiChangeListener;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;
import es.zaltaren.wayfinding.navigation.OnNavigationListener;

import java.util.List;

public class MapEventHandler  implements PositioningListener, CustomPoiListener, NavigationEventListener,
        MapEventListener2, RouteListener, RealTimeDataListener, WayfindingListener {

    /**
     * Every listener is optional; each forwarding method checks its listener for null first, so an
     * unset listener means the event is dropped.
     */
    public OnLocationChangeListener locationChangeListener;
    public OnNavigationListener navigationListener;
    public OnLoadBuildingsListener loadBuildingsListener;
    public OnFloorChangeListener floorChangeListener;
    public OnPoiSelectionListener poiSelectionListener;
    public OnCustomPoiChangeListener customPoiChangeListener;
    public OnUserInteractionListener userInteractionListener;
    public OnRealtimeDataChangeListener realTimeListener;
    /**
     * Turns the ids carried by some events into a MapState asynchronously before listeners are
     * called.
     */
    public BuildingLoader markerSelector;

    /**
     * The loader is bound at construction to the BuildingsManager singleton.
     */
    public MapEventHandler() {
        this.markerSelector = new BuildingLoader(BuildingsManager.getInstance());
    }

    /**
     * Cancellation and arrival (onNavigationArrived) both reach the listener as
     * onNavigationFinished, so the listener cannot tell them apart by callback.
     */
    @Override
    public void onNavigationCanceled(Navigation navigation) {
        if (navigationListener != null) {
            this.navigationListener.onNavigationFinished(navigation);
        }
    }

    /**
     * The listener receives the navigation first and the error second, the reverse of this
     * callback's parameter order.
     */
    @Override
    public void onNavigationError(NavigationError error, Navigation navigation) {
        if (navigationListener != null) {
            this.navigationListener.onNavigationError(navigation, error);
        }
    }

    public void setNavigationListener(OnNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Route readiness is not forwarded; like the other empty overrides, this is a no-op.
     */
    @Override
    public void onRouteReady() {

    }

    @Override
    public void onNavigationArrived(Navigation navigation) {
        if (navigationListener != null) {
            this.navigationListener.onNavigationFinished(navigation);
        }
    }

    @Override
    public void onNavigationRequested(Navigation navigation) {
        if (navigationListener != null) {
            this.navigationListener.onNavigationRequested(navigation);
        }
    }

    /**
     * Floor-list route updates are ignored; only the NavigationState overload of onRouteUpdated
     * forwards anything.
     */
    @Override
    public void onRouteUpdated(List<FloorItem> floors, MapState map_state, CompletionCallback2 callback) {

    }

    @Override
    public void onMapReset() {

    }

    @Override
    public void onCustomPoiVisibilityChanged(int poiId, boolean selected) {
        // Work starts only for a true selected flag. The poiId is resolved to a building through
        // markerSelector, and the success callback passes that building to onPoiDeselected, while
        // load errors are ignored.
        if (poiSelectionListener != null && selected)
            markerSelector.loadBuilding(poiId, new BuildingLoader.BuildingCallback() {
                @Override
                public void onBuildingFound(MapState buildingState) {
                    poiSelectionListener.onPoiDeselected(buildingState.building);
                }

                @Override
                public void onError() {

                }
            });
    }

    @Override
    public void onCustomPoiRemoved(CustomPoi customPoi) {

    }

    // Custom poi

    @Override
    public void onCustomPoiAdded(CustomPoi customPoi) {
        if (this.customPoiChangeListener != null) {
            this.customPoiChangeListener.onCustomPoiRemoved(customPoi);
        }
    }

    @Override
    public void onMapUnloaded() {

    }

    @Override
    public void onCustomPoiCreated(CustomPoi customPoi) {
        if (this.customPoiChangeListener != null) {
            this.customPoiChangeListener.onCustomPoiCreated(customPoi);
        }
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onLocationUpdate(Location location) {
        if (this.locationChangeListener != null) {
            this.locationChangeListener.onLocationChanged(location);
        }
    }

    @Override
    public void onPositioningStopped() {
        if (this.locationChangeListener != null) {
            this.locationChangeListener.onPositioningStopped();
        }
    }

    /**
     * Map readiness goes to the user-interaction listener.
     */
    @Override
    public void onMapReady() {
        if (this.userInteractionListener != null) {
            this.userInteractionListener.onMapReady();
        }
    }

    @Override
    public void onCameraChanged(float zoom, LatLng latLng, float v, float v1, int width) {

    }

    @Override
    public void onPositionSelected(int poiId, int floorIdentifier, LatLng coordinate) {

    }

    @Override
    public void onIndexChanged(int floorIndex, int count, MapState map_state) {

    }


    @Override
    public void onFloorChanged(int floor_item) {
        // The int received is passed to loadBuilding as the id to resolve. On success the building
        // is reported as a selected building marker, and failures are dropped; nothing is loaded
        // when no user-interaction listener is set.
        if (this.userInteractionListener != null) {
            this.markerSelector.loadBuilding(floor_item, new BuildingLoader.BuildingCallback() {
                @Override
                public void onBuildingFound(MapState buildingState) {
                    userInteractionListener.onBuildingMarkerSelected(buildingState.building);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public void setLoadBuildingsListener(OnLoadBuildingsListener loadBuildingsListener) {
        this.loadBuildingsListener = loadBuildingsListener;
    }

    @Override
    public void onCustomPoiAddedToLevel(CustomPoi customPoi, MapState mapState) {
        if (this.customPoiChangeListener != null) {
            this.customPoiChangeListener.onCustomPoiSelected(customPoi);
        }
    }

    @Override
    public void onCustomPoiSelectionChanged(CustomPoi customPoi, boolean selected) {
        if (this.customPoiChangeListener != null && selected) {
            this.customPoiChangeListener.onCustomPoiDeselected(customPoi);
        }
    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    // Listeners setup

    public void setLocationChangeListener(OnLocationChangeListener locationChangeListener) {
        this.locationChangeListener = locationChangeListener;
    }

    public void setCustomPoiChangeListener(OnCustomPoiChangeListener customPoiChangeListener) {
        this.customPoiChangeListener = customPoiChangeListener;
    }

    public void setPoiSelectionListener(OnPoiSelectionListener poiSelectionListener) {
        this.poiSelectionListener = poiSelectionListener;
    }

    public void setUserInteractionListener(OnUserInteractionListener userInteractionListener) {
        this.userInteractionListener = userInteractionListener;
    }

    @Override
    public void onDestinationReached() {

    }

    @Override
    public void onNavigationStopped() {

    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult permissionResult) {

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState buildingState) {

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState buildingState) {

    }

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }

    @Override
    public void onUserNotInBuilding() {
        if (this.locationChangeListener != null) {
            this.locationChangeListener.onUserNotInBuilding();
        }
    }

    // map
    @Override
    public void onMapStart() {

    }


    @Override
    public void onViewportChanged(int zoom, int level, int rotation) {

    }

    @Override
    public void onRouteCleared() {

    }

    /**
     * A map click is reported as onMapTouched with the same LatLng.
     */
    @Override
    public void onMapClicked(LatLng latLng) {
        if (this.userInteractionListener != null) {
            this.userInteractionListener.onMapTouched(latLng);
        }
    }

    @Override
    public void onRouteUpdated(NavigationState navigationState) {
        // Only updates made while the camera is following are reported, each as
        // onNavigationStarted, so several such updates report the same navigation several times.
        if (navigationListener != null && navigationState.isCameraFollowing()) {
            this.navigationListener.onNavigationStarted(navigationState.getNavigation());
        }
    }

    @Override
    public void onSegmentChanged(FloorItem fromFloor, FloorItem toFloor, MapState map_state) {
        // Passes the floor numbers of both FloorItems and the building from map_state; all three
        // must be non-null once a floor listener is set.
        if (this.floorChangeListener != null) {
            floorChangeListener.onFloorChanged(fromFloor.floor, toFloor.floor, map_state.building);
        }
    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onCustomPoiRemovedById(int floorIndex) {

    }

    @Override
    public void onLevelToggled(int buildingId, boolean visible) {

    }

    @Override
    public void onCustomPoiUpdated(int poiId, int floorIndex, MapState map_state, boolean pinTouch) {
        // Because && stops early, the pending-id list is consulted only when a POI listener is
        // set. A true result from removeFirstMatch consumes that entry and drops this update, and
        // a pin touch also drops it.
        if (poiSelectionListener != null && !PendingIdList.getInstance().removeFirstMatch(1) && !pinTouch) {
            // The building is looked up by map_state.buildingId, then floorIndex picks the level
            // inside it. onPoiSelected receives the building's selected POI, that level's floor
            // number and the building.
            markerSelector.loadBuilding(map_state.buildingId, new BuildingLoader.BuildingCallback() {
                @Override
                public void onBuildingFound(MapState buildingState) {
                    PoiSelection poiSelection = buildingState.getPoi();
                    FloorItem level = buildingState.findFloor(floorIndex);
                    poiSelectionListener.onPoiSelected(poiSelection.selectedPoi, level.floor, buildingState.building);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public void setRealTimeListener(OnRealtimeDataChangeListener realTimeListener) {
        this.realTimeListener = realTimeListener;
    }

    @Override
    public void onRealTimeData(RealTimeData realTimeData) {
        if (this.realTimeListener != null) {
            this.realTimeListener.onRealTimeData(realTimeData);
        }
    }

    /**
     * Returns the current listener field as it is, which is null when unset.
     */
    public static OnPoiSelectionListener poiSelectionOf(MapEventHandler handler) {
        return handler.poiSelectionListener;
    }

    public static OnUserInteractionListener userInteractionOf(MapEventHandler handler) {
        return handler.userInteractionListener;
    }

    public void setFloorChangeListener(OnFloorChangeListener navigationFloorChangeListener) {
        this.floorChangeListener = navigationFloorChangeListener;
    }

    @Override
    public void onFirst() {

    }

    @Override
    public void onPointSelected(Point point) {

    }

    @Override
    public void onItemSelected(FloorInfo floorInfo, MapState state) {

    }
}
