/*
 * Presenter that keeps the building-info controls of a MainView in step with the building selected
 * in the BuildingsManager singleton. It reacts to active-building changes, download broadcasts,
 * location updates, map clicks, floor changes, navigation and custom-POI events. The active flag
 * is set when a floor change selects a building and cleared by resetState, which isReady and map
 * clicks trigger. Registered BuildingListeners hear about refreshes, loaded and unloaded buildings
 * and loading changes.
 */
package es.zaltaren.maps.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.util.ArrayList;
import java.util.List;

public class BuildingInfoController implements ViewListener, CustomPoiListener,
        NavigationEventListener, MapEventListener, MapLifecycleListener, PositioningListener, Readiness,
        ActiveBuildingHolder.BuildingChangeListener, BuildingInfoListener {

    public final MainView view;
    public final BuildingFinder routeLoader;
    public final BuildingLoader buildingLoader;
    public final EntrySelector navigationController;
    public final BuildingFetcher levelLoader;
    public final ActiveBuildingHolder eventBus;
    public final AsyncLoader<MapState> buildingHolder;

    /**
     * Iterated on refresh, load, unload and loading-change events; addListener appends without a
     * duplicate check, so a listener added twice is notified twice.
     */
    public List<BuildingListener> listeners;
    /**
     * True from a successful floor-change selection until the next resetState.
     */
    public boolean active;

    /**
     * Wall-clock millis of the last location update that refreshed the view, used to throttle
     * onLocationUpdate to one refresh per second.
     */
    public long lastLocationTime;

    /**
     * Falls back to the manager's selected building when given null, and shows an empty name if
     * neither exists; progress is hidden and the info button shown in every case.
     */
    public void showBuildingInfo(MapState building) {
        this.view.hideProgress();
        this.view.showButtonInfo();
        if(building == null)
            building = BuildingsManager.getInstance().getSelectedBuilding();
        if(building == null) {
            this.view.showInfoInterfaceWithName("");
            return;
        }
        this.view.showInfoInterfaceWithName(building.identifier);
    }

    public void addListener(BuildingListener listener) {
        this.listeners.add(listener);
    }


    /**
     * Registers with the ActiveBuildingHolder singleton so onActiveBuildingChange is delivered.
     * onFinish removes that registration again.
     */
    public BuildingInfoController(MainView view) {
        this.buildingHolder = BuildingsManager.getInstance();
        this.eventBus = ActiveBuildingHolder.getInstance();
        ActiveBuildingChecker checker = new ActiveBuildingChecker(this.buildingHolder);
        this.view = view;
        ModelMapper mapper = new ModelMapper();
        this.buildingLoader = new BuildingLoader(this.buildingHolder);

        this.navigationController = new EntrySelector(this.buildingHolder);

        this.levelLoader = new BuildingFetcher(this.buildingHolder);
        this.routeLoader = new BuildingFinder(this.buildingHolder);

        this.listeners = new ArrayList<>(0);

        // Every field, including the listeners list, is assigned before this registration, so an
        // event delivered from here on finds them set.
        this.eventBus.addListener(this);
    }



    @Override
    public void onFinish() {
        this.eventBus.removeListener(this);
    }

    @Override
    public void onActiveBuildingChange(String id) {
        String message = "onActiveBuildingChange: " + id;
        // The name shown comes from the manager's current selection; with nothing selected the
        // previous name stays, while the remaining view updates still run.
        MapState building = BuildingsManager.getInstance().getSelectedBuilding();
        if(building != null){
            this.view.showInfoInterfaceWithName(building.identifier);
        }
        this.showUserInterface();
        this.view.hideGoToBuilding();
        this.view.showButtonInfo();
    }

    @Override
    public void onMapResume() {
        Context context = this.view.getInfoContext();
        if(context == null) {
            return;
        }
        // Listens for the "download_status" action; unregisterReceiver is the matching removal.
        context.registerReceiver(this.downloadReceiver,
                new IntentFilter("download_status"));
    }

    @Override
    public void unregisterReceiver() {
        Context context = this.view.getInfoContext();
        if(context == null) {
            return;
        }
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, e.g. when onMapResume returned early without a context or unregister runs
        // twice.
        try{
            context.unregisterReceiver(this.downloadReceiver);
        } catch (IllegalArgumentException e) {
            // It's ok, it can happen...
        }
    }

    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "download" extra counts as true: true restores the info
            // button and selected building name, false shows progress with the loading-blueprint
            // text.
            boolean status = intent.getBooleanExtra("download", true);
            MainThread.getInstance().post(() -> {
                if(status) {
                    view.hideProgress();
                    view.showButtonInfo();
                    MapState selectedBuilding = BuildingsManager.getInstance().getSelectedBuilding();
                    if(selectedBuilding != null)
                        view.showInfoInterfaceWithName(selectedBuilding.identifier);
                } else {
                    view.showProgress();
                    view.hideButtonInfo();
                    view.showInfoInterfaceWithName(context.getString(R.string.zaltaren_loading_blueprint));
                }
            });
        }
    };

    public final void showUserInterface() {
        this.view.showUserInterface(true);
    }


    /**
     * Asks the route loader for its first matching building; the state is reset only when that
     * building's zoom level is 14 or less (15 or more returns early), and lookup errors are
     * ignored.
     */
    @Override
    public void onMapClicked(LatLng latLng) {
        this.routeLoader.findFirstMatch(new BuildingFinder.Callback() {
            @Override
            public void onFound(MapState result) {
                if(result.getZoomLevel() > 14){
                    return;
                }
                resetState();
            }

            @Override
            public void onError() {
                // Do nothing
            }
        });
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onEvent(MarkerInterface marker) {
    }

    @Override
    public void onPositioningPermissionsResult(
            PermissionCallback.PermissionResult result) {

    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onMapUnloaded() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraChanged(float zoom, LatLng center, float near, float far,
                                int x) {
    }

    @Override
    public void onPositionSelected(int building, int floor, LatLng positionIn) {

    }

    @Override
    public void onUserNotInBuilding() {

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState building) {

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState building) {

    }

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }

    @Override
    public void onViewportChanged(int x, int y, int w) {

    }

    @Override
    public void onLevelToggled(int level, boolean b) {

    }

    @Override
    public void onCustomPoiAdded(CustomPoi customPoi) {

    }

    /**
     * Adding or updating a custom POI hides the user interface, while visibility and selection
     * changes show it again.
     */
    @Override
    public void onCustomPoiAddedToLevel(CustomPoi customPoi, MapState selectedBuilding) {
        this.view.hideUserInterface(true);
    }

    @Override
    public void onCustomPoiUpdated(int i, int j, MapState selectedBuilding, boolean b) {
        this.view.hideUserInterface(true);
    }

    @Override
    public void onCustomPoiVisibilityChanged(int poiIdentifier, boolean isModified) {
        this.view.showUserInterface(true);
    }

    @Override
    public void onCustomPoiSelectionChanged(CustomPoi customPoi, boolean selected) {
        this.view.showUserInterface(true);
    }

    @Override
    public void onCustomPoiRemoved(CustomPoi customPoi) {

    }

    @Override
    public void onCustomPoiRemovedById(int returnCode) {

    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onLocationUpdate(Location location) {
        long timestamp = System.currentTimeMillis();
        // After a refresh at time T, an update at T+400 ms is skipped and one at T+1000 ms or
        // later refreshes; with lastLocationTime starting at 0 the first update passes.
        if (!(timestamp - lastLocationTime < 1000)) {
            lastLocationTime = timestamp;
            this.view.hideProgress();
            this.view.showButtonInfo();
            MapState selectedBuilding = BuildingsManager.getInstance().getSelectedBuilding();
            if(selectedBuilding!=null){
                this.view.showInfoInterfaceWithName(selectedBuilding.identifier);
            }else{
                this.view.showInfoInterfaceWithName("");
            }
        }

    }

    @Override
    public void onPositioningStopped() {
        // Null makes showBuildingInfo fall back to the selected building.
        showBuildingInfo(null);
    }

    /**
     * Clears active and collapses the building UI, then tells every listener to refresh.
     */
    public final void resetState() {
        active = false;
        this.view.hideGoToBuilding();
        this.view.showButtonInfo();
        this.view.hideUserInterface(true);
        for (BuildingListener listener : listeners) {
            listener.onRefresh();
        }
    }

    @Override
    public void showBuildingInfoDialog() {
        // The dialog needs both the feature flag and a selected building; otherwise the call does
        // nothing.
        if (!FeatureFlags.isFeatureEnabled()) {
            return;
        }
        MapState building = BuildingsManager.getInstance().getSelectedBuilding();
        if (building == null) {
            return;
        }
        this.view.showBuildingInfoDialog();
    }


    /**
     * Each fetched building is forwarded to every listener's onBuildingLoaded; fetch errors are
     * dropped.
     */
    @Override
    public void loadLevels() {
        this.levelLoader.loadLevels(new BuildingFetcher.Callback() {
            @Override
            public void onBuildingFetched(MapState building) {
                for (BuildingListener listener : listeners) {
                    listener.onBuildingLoaded(building);
                }
            }

            @Override
            public void onError() {
                // Do nothing
            }
        });
    }

    /**
     * The hide flag goes to the view and, as a loading change, to each listener.
     */
    @Override
    public void neverShowBuildingInfoView(boolean hide) {
        this.view.neverShowBuildingInfoView(hide);
        for (BuildingListener listener : listeners) {
            listener.onLoadingChanged(hide);
        }
    }

    /**
     * Not a pure query: when active it resets the state, so a second call right after returns
     * false.
     */
    @Override
    public boolean isReady() {
        if (this.active) {
            this.resetState();
            return true;
        }
        return false;
    }

    /**
     * Two asynchronous steps: the loader resolves the floor index to a building, then the selector
     * selects it. Only when both succeed is active set, the go-to-building control shown with the
     * info button hidden, and onBuildingUnloaded sent to listeners with the selection; an error at
     * either step changes nothing.
     */
    @Override
    public void onFloorChanged(int i) {
        this.buildingLoader.loadBuilding(i, new BuildingLoader.BuildingCallback() {
            @Override
            public void onBuildingFound(MapState building) {
                navigationController.select(building, new EntrySelector.SelectionCallback() {
                    @Override
                    public void onSelected(MapState selected) {
                        active = true;
                        view.showInfoInterfaceWithName(String.valueOf(selected.identifier));
                        view.showUserInterface(true);
                        view.showGoToBuilding();
                        view.hideButtonInfo();
                        for (BuildingListener listener : listeners) {
                            listener.onBuildingUnloaded(selected);
                        }
                    }

                    @Override
                    public void onError() {
                        // Do nothing
                    }
                });
            }

            @Override
            public void onError() {
                // Do nothing
            }
        });
    }

    @Override
    public void onNavigationError(NavigationError error, Navigation navigation) {
    }

    /**
     * Arrival, like cancellation, brings the user interface back.
     */
    @Override
    public void onNavigationArrived(Navigation navigation) {
        this.showUserInterface();
    }

    @Override
    public void onNavigationRequested(Navigation navigation) {

    }

    @Override
    public void onNavigationCanceled(Navigation navigation) {
        this.showUserInterface();
    }

    @Override
    public void onNavigationStopped() {

    }

    @Override
    public void onRouteUpdated(NavigationState result) {

    }

    /**
     * Without an active building the user interface is hidden.
     */
    @Override
    public void onNoActiveBuilding() {
        this.view.hideUserInterface(true);
    }

    @Override
    public void onFirst() {

    }

    @Override
    public void onDestinationReached() {

    }

    @Override
    public void onRouteReady() {

    }

    @Override
    public void onRouteCleared() {

    }

    @Override
    public void onMapStart() {

    }
}
