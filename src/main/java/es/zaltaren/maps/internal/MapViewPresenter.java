/*
 * Presenter for the map screen: it turns callbacks from building, positioning, custom-POI,
 * navigation and camera modules into calls on MapScreenView and on four views set later
 * (calibration, positioning, levelPicker, uiCallback). Most UI work is wrapped in Runnables and
 * handed to MainThread.getInstance().post rather than run inline. The public flags loading,
 * calibrating, positioningInBuilding, positioningStopped and positioningEnabled are shared by
 * these handlers and decide which branch each one takes. Two observer lists fan events outward:
 * listeners receive map and navigation events, and subscribers receive start, resume and finish.
 * Loading runs setPointsFromContourCenter → loadBuildingsAndRun → camera.loadNearest →
 * loadBuildingsAt → poiFetcher.fetch, and it needs startMapLoading to have set loading first.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import es.zaltaren.commonutils.customsensordialog.HardwareWarningAlert;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.actions.ActionType;
import es.zaltaren.wayfinding.actions.ActionsCallback;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements many callback interfaces so that one instance can serve each module. The constructor
 * registers it itself only with ActiveBuildingHolder, and destroy removes that registration.
 */
public class MapViewPresenter implements LocationCallback,
  PositioningListener, RouteListener, CustomPoiListener, NavigationEventListener,
  MarkerInterface, MapViewListener, StringListListener, BuildingListener,
  PositioningObserver, Readiness, ActiveBuildingHolder.BuildingChangeListener,
  BuildingsActionsInterface, MapSessionListener {
    /**
     * Gate for setPointsFromContourCenter, which does nothing until startMapLoading sets this to
     * true. Nothing in this class sets it back to false.
     */
    public boolean loading = false;
    /**
     * Public, so other code may set it. This class reads it as a guard in onPositioningEnd,
     * showCalibrationDialog, onMapLongClick, loadBuildingsAt and onRouteUpdated, and itself
     * assigns it only false, in onPositioningEnd.
     */
    public boolean calibrating = false;
    /**
     * Set true by positioningModuleDidStartPositioningInBuilding and cleared by clearDisplayed.
     * While it is false, onPositioningStart disables positioning and hides it.
     */
    public boolean positioningInBuilding = false;
    /**
     * Moves opposite to positioningEnabled: onPositioningStart sets stopped=true and
     * enabled=false, and onPositioningEnd reverses both. loadBuildingsAt takes the
     * building-selected path only when enabled is true and stopped is false. Otherwise it takes
     * the calibration path.
     */
    public boolean positioningStopped = false;
    public boolean positioningEnabled = true;
    /**
     * This field and buildingIndex stay at 0 unless set from outside. They are read only when
     * positioning data reloads, and are then passed to changeMapView.
     */
    public int floorIndex = 0;
    public int buildingIndex = 0;
    /**
     * The zoom, points and center fields hold the last selection written by storeSelection.
     * positioningModuleStartReloadPositioningData replays them after a data reload. A null center
     * means nothing has been stored yet, and the replay through loadBuildingsAndRun is then
     * skipped.
     */
    public float zoom;
    public List<LatLng> points;
    public LatLng center;
    /**
     * These four fields are process-wide singletons, so the state they hold outlives this
     * presenter.
     */
    public final NavigationTracker locationManager = NavigationTracker.getInstance();
    public final ToggleState mapToggle = ToggleState.getInstance();
    public AppNavigationState navigationState = AppNavigationState.getInstance();
    public final ActiveBuildingHolder listenerRegistry = ActiveBuildingHolder.getInstance();
    /**
     * Main view; the constructor supplies it, so unlike the four views below it is never null.
     */
    public final MapScreenView mapView;
    /**
     * The helpers up to buildingMapper are built in the constructor. Each helper that takes a
     * manager gets the same BuildingsManager singleton, so they all see the same building state.
     */
    public final NearestPoiFinder camera;
    public final PoiFetcher poiFetcher;
    public final CurrentLevelLoader calibrationLoader;
    public final BuildingProvider historyLoader;
    public final ActiveBuildingChecker poiSelector;
    public final BuildingVerifier customPoiCreator;
    public final CameraPreferences restorer;
    public final LevelInfoMapper levelMapper;
    public final FloorMapper routeCalculator;
    public final CredentialsReader hardwareSupport;
    public final LatLngConverter coordinateConverter;
    public final LatLngMapper latLngMapper;
    public final ModelMapper buildingMapper;
    /**
     * The four views below are null until their setters run. The posted Runnables and most
     * handlers use them without a null check; only onActiveBuildingChange and onNoActiveBuilding
     * guard uiCallback.
     */
    public CalibrationView calibration;
    public MapsView positioning;
    public LevelPickerView levelPicker;
    public MainView uiCallback;
    /**
     * Receivers of map events, notified in insertion order by plain ArrayList iteration. A
     * receiver that calls addListener during a fan-out makes the fail-fast iterator throw
     * ConcurrentModificationException.
     */
    public final List<MapEventListener2> listeners;
    /**
     * Receivers of lifecycle events: onMapStart after a saved bundle state, onMapResume from
     * resume, and onFinish from destroy.
     */
    public final List<MapLifecycleListener> subscribers;
    public final Context context;

    /**
     * Builds every helper around the BuildingsManager singleton and registers with
     * listenerRegistry. Because registration happens here, building-change callbacks can arrive
     * before setUiCallback is called.
     */
    public MapViewPresenter(MapScreenView mapView, Context context) {
        this.context = context;
        this.mapView = mapView;
        BuildingsManager manager = BuildingsManager.getInstance();
        this.camera = new NearestPoiFinder(manager);
        this.poiFetcher = new PoiFetcher(manager);
        this.hardwareSupport = new CredentialsReader();
        this.calibrationLoader = new CurrentLevelLoader(manager);
        this.historyLoader = new BuildingProvider(manager);
        this.poiSelector = new ActiveBuildingChecker(manager);
        this.customPoiCreator = new BuildingVerifier(manager);
        new ActiveBuildingChecker(manager);
        this.restorer = new CameraPreferences(context);
        this.routeCalculator = new FloorMapper();
        this.coordinateConverter = new LatLngConverter();
        this.latLngMapper = new LatLngMapper();
        this.buildingMapper = new ModelMapper();
        this.levelMapper = new LevelInfoMapper();
        this.listeners = new ArrayList<>();
        this.subscribers = new ArrayList<>(0);
        this.listenerRegistry.addListener(this);
    }

    /**
     * Reads the saved camera position asynchronously and restores the view from it. If a building
     * is currently selected and its mapped model has heightLevel HIGHT, the building is reloaded.
     * With positioning enabled, the go-to-building button is hidden and building-selected UI is
     * posted; otherwise the calibrate-building UI is posted. Load errors are ignored, which leaves
     * the map where it was.
     */
    public void restoreMapState() {
        this.restorer.loadCameraPosition(
          new CameraPreferences.RestoreCallback() {
              @Override
              public void onLoaded(float zoom, GeoPoint point) {
                  mapView.restoreMapView(zoom, MapViewPresenter.this.latLngMapper.toLatLng(point));
                  MapState state = BuildingsManager.getInstance().getSelectedBuilding();

                  if (state != null) {
                      FloorNameRequest building = buildingMapper.toModel(state);
                      if (building.heightLevel == FloorNameRequest.HeightLevel.HIGHT) {
                          mapView.reloadBuilding(building, null);
                          if (positioningEnabled) {
                              // uiCallback is used without a null check here, so setUiCallback
                              // must have run before a restore that reaches this branch.
                              uiCallback.hideGoToBuilding();
                              uiCallback.showButtonInfo();
                              MainThread.getInstance().post(MapViewPresenter.this.createBuildingSelectedAction());
                          } else {
                              MainThread.getInstance().post(createCalibrateBuildingAction());
                          }
                      }

                  }
              }

              @Override
              public void onError() {
              }
          });
    }

    /**
     * A null bundle is a no-op, so no subscriber gets onMapStart.
     */
    public void restoreFromBundle(Bundle data) {
        if (data == null) {
            return;
        }

        // Falls back to zoom 18 when the bundle has no zoom. center is null if the bundle lacks
        // it.
        // The keys are those the fragment writes: the zaltaren_zoom and zaltaren_center strings.
        float zoom = data.getFloat(context.getString(R.string.zaltaren_zoom), 18.0F);
        LatLng center = data.getParcelable(context.getString(R.string.zaltaren_center));
        // The bundle values go to persisted preferences through restorer instead of straight to
        // the map. Subscribers get onMapStart only from onSaved, so a failed save leaves them
        // without a start notification.
        restorer.saveCameraPosition(zoom, coordinateConverter.toPoint(center),
                new CameraPreferences.SaveCallback() {
                    @Override
                    public void onSaved() {
                        MainThread.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<MapLifecycleListener> subscribers
                                        = MapViewPresenter.this.subscribers.iterator();

                                while (subscribers.hasNext()) {
                                    MapLifecycleListener subscriber = subscribers.next();
                                    subscriber.onMapStart();
                                }

                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void hideToolbar() {
        mapView.hideToolbar();
    }

    /**
     * Forwards resume to every subscriber in the order they were added.
     */
    public void resume() {
        Iterator<MapLifecycleListener> subscribers = this.subscribers.iterator();

        while (subscribers.hasNext()) {
            MapLifecycleListener subscriber = subscribers.next();
            subscriber.onMapResume();
        }

    }

    /**
     * Each create…Action factory builds a Runnable to be posted. The fields it uses are read when
     * it runs, not when it is created, so views set in between are the ones used.
     */
    public final Runnable createReloadMapAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.mapView.reloadMap();
            }
        };
    }

    /**
     * The state argument is not read. Clearing positioningInBuilding lets the next
     * onPositioningStart hide positioning. onPositioningStopped calls this with null.
     */
    public void clearDisplayed(MapState state) {
        this.positioningInBuilding = false;
    }

    /**
     * Clears navigating on the shared AppNavigationState before telling listeners, so a listener
     * that queries the state inside onNavigationStopped sees false.
     */
    public final void resetNavigation() {
        this.navigationState.setNavigating(false);
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onNavigationStopped();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStateReset() {
    }

    /**
     * While calibrating, the call only informs the calibration view and no flags change. Otherwise
     * positioning is re-enabled, the calibration overlay is removed and hidden, and positioning is
     * shown, because positioningEnabled is now true.
     */
    public void onPositioningEnd(float floor) {
        if (calibrating) {
            this.calibration.alreadyCalibratingBuilding();
        } else {
            this.positioningEnabled = true;
            this.positioningStopped = false;
            this.calibrating = false;
            this.calibration.removeCalibrationFromScreen();
            this.calibration.hideCalibration(false);
            this.showPositioningIfEnabled();
        }

    }

    /**
     * Only acts when positioning has not started inside a building. It marks positioning disabled
     * and stopped, which moves loadBuildingsAt onto its calibration path.
     */
    public void onPositioningStart(float levelId) {
        if (!this.positioningInBuilding) {
            this.positioningEnabled = false;
            this.positioningStopped = true;
            this.positioning.hidePositioning();
        }
    }

    /**
     * Single check point for showing positioning; callers use it instead of calling
     * positioning.showPositioning directly.
     */
    public final void showPositioningIfEnabled() {
        if (this.positioningEnabled) {
            this.positioning.showPositioning();
        }

    }

    public final Runnable createRemoveCalibrationAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.calibration.removeCalibrationFromScreen();
            }
        };
    }

    public final Runnable createCalibrationAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.calibrate();
            }
        };
    }

    /**
     * Same as createLeaveBuildingAction except that it never hides positioning and does not notify
     * listeners.
     */
    public final Runnable createDeselectBuildingAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.uiCallback.notActiveBuildingSelected();
                MapViewPresenter.this.levelPicker.hideLevelPicker();
            }
        };
    }

    /**
     * Counterpart to createBuildingSelectedAction for when positioning is disabled or stopped: it
     * refreshes calibration instead of showing positioning.
     */
    public final Runnable createCalibrateBuildingAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.calibration.updateCalibration();
                MapViewPresenter.this.uiCallback.onActiveBuildingSelected();
                MapViewPresenter.this.levelPicker.showLevelPicker();
            }
        };
    }

    public final Runnable createShowPositioningAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.showPositioningIfEnabled();
            }
        };
    }

    public final Runnable createBuildingSelectedAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.uiCallback.onActiveBuildingSelected();
                MapViewPresenter.this.levelPicker.showLevelPicker();
                MapViewPresenter.this.showPositioningIfEnabled();
            }
        };
    }

    /**
     * Hides positioning only when the global-positioning preference is off, because global
     * positioning stays visible outside buildings. The map-unloaded notice then goes to listeners
     * through refreshListeners.
     */
    public final Runnable createLeaveBuildingAction() {
        return new Runnable() {
            @Override
            public void run() {
                MapViewPresenter.this.uiCallback.notActiveBuildingSelected();
                MapViewPresenter.this.levelPicker.hideLevelPicker();
                if (!PreferenceStore.create(MapViewPresenter.this.context).isGlobalPositioning()) {
                    MapViewPresenter.this.positioning.hidePositioning();
                }
                MapViewPresenter.this.refreshListeners();
            }
        };
    }

    /**
     * All three conditions are needed, and the zoom test is strict: zoom 14.0 gives false and 14.5
     * passes on to isReady and isFloorSwitching.
     */
    public boolean isBuildingSelectable(MapState state) {
        return state.getZoomLevel() > 14.0D && state.isReady() && state.isFloorSwitching();
    }

    /**
     * Bounds-checked access that returns null instead of throwing. For example, index -1, or index
     * 3 on a three-element list, gives null, which loadBuildingsAt reads as no building.
     */
    public MapState getBuildingAt(int index, List<MapState> buildings) {
        return index >= 0 && index < buildings.size() ? buildings.get(index) : null;
    }

    public void onFloorChanged(int levelId) {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onFloorChanged(levelId);
        }

    }

    public void onLevelToggled(int level, boolean visible) {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onLevelToggled(level, visible);
        }

    }

    /**
     * Core building-selection step. It fetches building state for the given zoom and then decides
     * positioning visibility, whether a building becomes selected or calibrated, and whether the
     * user has left or deselected a building. completion is passed to the subscriber update and
     * also forces that update even for an unselectable building.
     */
    public final void loadBuildingsAt(final float zoom, final CompletionCallback2 completion) {
        // The zoom is pushed into poiFetcher before fetch, so the fetch uses it.
        this.setCalibrationZoom(zoom);
        this.poiFetcher.fetch(new PoiFetcher.PoiFetchCallback() {
            @Override
            public void onFetched(SearchState state) {
                // Posted on every successful fetch, before any branch, so finishLoading always
                // runs when a fetch succeeds.
                MainThread.getInstance().post(MapViewPresenter.this.createShowInfoAction(MapViewPresenter.this.routeCalculator.convert(state)));
                // selected comes from state.getFloor() and nearest from state.getSelectedIndex(),
                // both looked up in the same building list; either is null when its index is out
                // of range.
                MapState selected = MapViewPresenter.this.getBuildingAt(state.getFloor(), state.getBuildings());
                MapState nearest = MapViewPresenter.this.getBuildingAt(state.getSelectedIndex(), state.getBuildings());

                // Positioning shows when it is enabled and either the global preference is on or a
                // building is selected with zoom above 14. Example: enabled, preference off,
                // building selected, zoom 14.0 → hidden.
                if (MapViewPresenter.this.positioningEnabled && (PreferenceStore.create(MapViewPresenter.this.context).isGlobalPositioning() || selected != null && state.getZoom() > 14.0F)) {
                    MapViewPresenter.this.showPositioningIfEnabled();
                } else {
                    MapViewPresenter.this.positioning.hidePositioning();
                }

                if (selected != null) {
                    // A selectable building, or an explicit completion, refreshes subscribers.
                    // Positioning that is enabled and not stopped then shows the building as
                    // selected; otherwise the calibration dialog and calibrate-building UI are
                    // posted.
                    if (MapViewPresenter.this.isBuildingSelectable(selected) || completion != null) {
                        MainThread.getInstance().post(MapViewPresenter.this.createUpdateSubscribersAction(completion));
                        if (MapViewPresenter.this.positioningEnabled && !MapViewPresenter.this.positioningStopped) {
                            MainThread.getInstance().post(MapViewPresenter.this.createBuildingSelectedAction());
                        } else {
                            MapViewPresenter.this.showCalibrationDialog(false);
                            MainThread.getInstance().post(MapViewPresenter.this.createCalibrateBuildingAction());
                            // When calibrating and stopped are both true, this returns before the
                            // calibrate runnable is posted. It also skips every step below,
                            // including the final refreshListeners.
                            if (MapViewPresenter.this.calibrating && MapViewPresenter.this.positioningStopped) {
                                return;
                            }

                            MainThread.getInstance().post(MapViewPresenter.this.createCalibrationAction());
                        }
                    }

                    // Zoomed out below 14 on a floor-switching building. With no nearest building
                    // and nothing loaded in the manager, the user is treated as leaving the
                    // building. Otherwise the building is only deselected, and refreshListeners
                    // runs here and may run again at the end.
                    if (state.getZoom() < 14.0F && selected.isFloorSwitching()) {
                        if (nearest == null && !BuildingsManager.getInstance().hasBuildingsLoaded()) {
                            MapViewPresenter.this.showCalibrationDialog(false);
                            MainThread.getInstance().post(MapViewPresenter.this.createLeaveBuildingAction());
                            MainThread.getInstance().post(MapViewPresenter.this.createRemoveCalibrationAction());
                        } else {
                            MainThread.getInstance().post(MapViewPresenter.this.createShowPositioningAction());
                            MainThread.getInstance().post(MapViewPresenter.this.createDeselectBuildingAction());
                            MapViewPresenter.this.refreshListeners();
                        }
                    }

                    // A total count of -1, or a zoom of 14 or less, returns before the closing
                    // refreshListeners. Example: zoom 13 with a selected building skips it.
                    if (state.getTotalCount() == -1 || !(state.getZoom() > 14.0F)) {
                        return;
                    }
                } else {
                    // With no selected building, nothing more happens unless zoom is above 14 and
                    // the state has at least one marker id.
                    if (!(state.getZoom() > 14.0F) || state.getMarkerIds().size() <= 0) {
                        return;
                    }

                    // No nearest building either: shows the calibration dialog with true, then
                    // leaves the building and removes calibration, ending here without
                    // refreshListeners.
                    if (nearest == null) {
                        MapViewPresenter.this.showCalibrationDialog(true);
                        MainThread.getInstance().post(MapViewPresenter.this.createLeaveBuildingAction());
                        MainThread.getInstance().post(MapViewPresenter.this.createRemoveCalibrationAction());
                        return;
                    }

                    MainThread.getInstance().post(MapViewPresenter.this.createShowPositioningAction());
                    MainThread.getInstance().post(MapViewPresenter.this.createDeselectBuildingAction());
                }
                MapViewPresenter.this.refreshListeners();
            }

            @Override
            public void onError() {
                // The error message comes from string resources, so it is only posted when a
                // context is available.
                if (MapViewPresenter.this.context != null) {
                    MainThread.getInstance().post(MapViewPresenter.this.createErrorAction(MapViewPresenter.this.context.getString(R.string.zaltaren_error_loading_buildings)));
                }

            }
        });
    }

    /**
     * Only forwards the zoom to poiFetcher; loadBuildingsAt calls it first so that each fetch uses
     * the zoom it was given.
     */
    public final void setCalibrationZoom(float zoom) {
        this.poiFetcher.setZoom(zoom);
    }

    @Override
    public void onMapSize(int width, int height) {
    }

    public void onViewportChanged(int oldLevel, int newLevel, int floorNumber) {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onViewportChanged(oldLevel, newLevel, floorNumber);
        }

    }

    /**
     * Runs entirely on the posted Runnable. The building model is displayed, the POI is selected
     * and centered, any navigation is reset, and the custom marker is hidden. The completed action
     * type depends on whether poiId is a custom id.
     */
    @Override
    public void onCustomPoiUpdated(final int poiId, final int buildingId, final MapState state,
                                   boolean customPoiPrevious) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                FloorNameRequest building = buildingMapper.toModel(state);
                mapView.setBuildingDisplayInGoogleMapBuildingDisplay(building);
                mapView.handlePoiSelection(true, poiId, state.buildingId);
                MapViewPresenter.this.resetNavigation();
                mapView.centerMapOnPoiSelected(state.buildingId, poiId);
                mapView.hideCustomPoi(state.buildingId);
                if (CustomPoiEntity.isCustomId(poiId)) {
                    ActionsManager.getInstance().completeAction(ActionType.ACTION_SELECT_CUSTOM_POI);
                } else {
                    ActionsManager.getInstance().completeAction(ActionType.ACTION_CENTER_POI);
                }

            }
        });
    }

    @Override
    public void onIndexChanged(int oldIndex, int newIndex, MapState state) {
    }

    /**
     * Does nothing unless the hardware credentials read as valid and startMapLoading has set
     * loading.
     */
    public void setPointsFromContourCenter(List<LatLng> points, LatLng center, float zoom, CompletionCallback2 completion) {
        if (this.hasHardwareSupport()) {
            if (this.loading) {
                this.loadBuildingsAndRun(points, center, zoom, completion);
            }
        }
    }

    /**
     * storeSelection runs first so that camera has its points, zoom and position before
     * loadNearest queries them. On success the same zoom and completion go to loadBuildingsAt
     * through a posted Runnable. On error nothing runs and completion is never invoked.
     */
    public final void loadBuildingsAndRun(List<LatLng> points, LatLng center, float zoom, final CompletionCallback2 completion) {
        this.storeSelection(points, center, zoom);
        this.camera.loadNearest(new NearestPoiFinder.NearestPoiCallback() {
            @Override
            public void onFound() {
                MainThread.getInstance().post(MapViewPresenter.this.createLoadBuildingsAction(zoom, completion));
            }

            @Override
            public void onError() {
            }
        });
    }

    public void onPositioningEndAction() {
    }

    /**
     * Keeps the LatLng inputs for the replay after a data reload, and pushes converted copies into
     * camera for the nearest lookup.
     */
    public final void storeSelection(List<LatLng> points, LatLng center, float zoom) {
        this.points = points;
        this.center = center;
        this.zoom = zoom;
        this.camera.setPoints(this.coordinateConverter.toPoints(points));
        this.camera.setZoom(zoom);
        this.camera.setCurrentPosition(this.coordinateConverter.toPoint(center));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRouteReady() {
    }

    /**
     * Navigating is set before the marker is drawn, so the marker is always shown in navigating
     * mode. Every listener then gets onCameraIdle.
     */
    public void onMapVisibleAction() {
        navigationState.setNavigating(true);
        Location location = locationManager.getLastLocation();

        if (location != null) {
            mapView.showUserMarker(location, navigationState.isNavigating());
        }

        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onCameraIdle();
        }

    }

    public void onMapReady() {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onMapReady();
        }

    }

    /**
     * The first argument is passed on as the zoom and the second as the completion of
     * loadBuildingsAt.
     */
    public final Runnable createLoadBuildingsAction(final float levelId, final CompletionCallback2 floor) {
        return new Runnable() {
            public void run() {
                MapViewPresenter.this.loadBuildingsAt(levelId, floor);
            }
        };
    }

    public boolean isPositioningStopped() {
        return this.positioningStopped;
    }

    /**
     * Shared by navigation cancel and arrival: the route is always hidden, and the custom POI only
     * when a building is selected.
     */
    public final void hideRouteAndPoi() {
        this.mapView.hideRoute();
        MapState selected = BuildingsManager.getInstance().getSelectedBuilding();

        if (selected != null) {
            this.mapView.hideCustomPoi(selected.buildingId);
        }

    }

    @Override
    public void onNavigationCanceled(Navigation navigation) {
        hideRouteAndPoi();
    }

    @Override
    public void onNavigationError(NavigationError error, Navigation navigation) {
    }

    @Override
    public void onNavigationRequested(Navigation navigation) {
    }

    @Override
    public void onPositionReceived(ZaltarenEventWrapper position) {

    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRouteCleared() {
    }

    /**
     * The selected building is read on the calling thread before posting, so the Runnable uses
     * that snapshot even if the selection changes. A null building becomes a null model.
     */
    @Override
    public void onItemsLoaded(final List<String> names) {
        MapState state = BuildingsManager.getInstance().getSelectedBuilding();
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mapView.onPoiCategoryFilterApplied(names, state != null ? buildingMapper.toModel(state) : null);
            }
        });
    }

    @Override
    public void onCustomPoiRemovedById(int poiId) {
        this.mapView.hideCustomPoi(poiId);
    }

    @Override
    public void onCustomPoiChanged(CustomPoi customPoi) {
    }

    /**
     * Passes false and a POI id of 0, with the custom POI id in the last position.
     */
    @Override
    public void onCustomPoiVisibilityChanged(final int customPoiId, boolean customPoiVisible) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mapView.handlePoiSelection(false, 0, customPoiId);
            }
        });
    }

    @Override
    public void onFirst() {
    }

    /**
     * Removes the map limit and resets AppNavigationState.state to 0; selectBuildingWithCallback
     * sets the same field to 1.
     */
    @Override
    public void clearBuildings() {
        this.mapView.limitMapToThisBuilding(null);
        AppNavigationState.getInstance().state = 0;
    }

    @Override
    public void onNavigationArrived(Navigation navigation) {
        hideRouteAndPoi();
    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onPositionUpdated(ZaltarenEventWrapper info) {

    }

    @Override
    public void onDestinationReached() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMapUpdated() {
    }

    @Override
    public void onPositioningPermissionsRequested() {
    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult result) {
    }

    /**
     * Clears positioningInBuilding, so a later onPositioningStart hides positioning. It also
     * removes the user marker and ends navigating.
     */
    @Override
    public void onPositioningStopped() {
        this.clearDisplayed(null);
        this.mapView.hideUserMarker();
        this.navigationState.setNavigating(false);
    }

    /**
     * Posts the dialog only while calibrating; otherwise the call has no effect. The dialog
     * receives an empty Marker2 implementation.
     */
    public final void showCalibrationDialog(boolean isFirstIteration) {
        if (this.calibrating) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    calibration.showCalibrationDialog(new Marker2() {
                    });
                }
            });
        }

    }

    /**
     * This and onNoActiveBuilding null-check uiCallback because registration happens in the
     * constructor, before setUiCallback can run.
     */
    @Override
    public void onActiveBuildingChange(String buildingIdentifier) {
        if (this.uiCallback != null) {
            this.uiCallback.onActiveBuildingSelected();
        }

    }

    @Override
    public void onNoActiveBuilding() {
        if (this.uiCallback != null) {
            this.uiCallback.notActiveBuildingSelected();
        }

    }

    /**
     * Whether loading the current level succeeds or fails, the building is requested next and
     * calibration is shown once it is ready. Errors from that second request are ignored.
     */
    public final void calibrate() {
        this.calibrationLoader.loadCurrentLevel(new CurrentLevelLoader.LoadCallback() {
            @Override
            public void onLoaded(MapState state) {
                historyLoader.requestBuilding(new BuildingProvider.BuildingCallback() {
                    @Override
                    public void onBuildingReady(MapState state) {
                        calibration.showCalibration(false);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void onError() {
                historyLoader.requestBuilding(new BuildingProvider.BuildingCallback() {
                    @Override
                    public void onBuildingReady(MapState state) {
                        calibration.showCalibration(false);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }

    /**
     * Draws the marker only while the SDK navigation manager is not running.
     */
    @Override
    public void onLocationUpdate(Location location) {
        if (!ZaltarenSdk.navigationManager().isRunning()) {
            this.mapView.showUserMarker(location, navigationState.isNavigating());
        }

    }

    @Override
    public void centerOnLocation(Location location) {
        Coordinate coordinate = location.getCoordinate();
        LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
        this.mapView.centerCameraIn(latLng);
    }

    @Override
    public void onUserNotInBuilding() {
        this.mapView.showUserMarkerNotInBuilding();
    }

    /**
     * Long press creates a custom point only when not calibrating, positioning is not stopped, the
     * active building is at zoom 14 or more, and tracking is off. Points the verifier rejects
     * raise an error message; accepted points are announced to listeners, then drawn as a route
     * target.
     */
    @Override
    public void onMapLongClick(final LatLng point) {
        if (!calibrating && !positioningStopped) {
            poiSelector.checkActive(new ActiveBuildingChecker.ActiveBuildingCallback() {
                @Override
                public void onBuildingFound(MapState state) {
                    if (state.getZoomLevel() < 14.0) {
                        return;
                    }

                    if (MapViewPresenter.this.navigationState.isTrackingEnabled()) {
                        return;
                    }

                    customPoiCreator.validateEntry(coordinateConverter.toPoint(point),
                            new BuildingVerifier.Callback() {
                                @Override
                                public void onRejected() {
                                    if (context != null) {
                                        mapView.error(context.getString(R.string.zaltaren_invalid_custom_point));
                                    }

                                }

                                @Override
                                public void onAccepted(MapState selected,
                                                       GeoPoint geoPoint) {
                                    int buildingId = selected.buildingId;
                                    // The level is the selected floor's floorIndex at acceptance
                                    // time, captured as final for the posted Runnable.
                                    final int levelId = selected.getSelectedFloor().floorIndex;
                                    Iterator<MapEventListener2> listeners = MapViewPresenter.this.listeners.iterator();

                                    while (listeners.hasNext()) {
                                        MapEventListener2 listener = listeners.next();
                                        listener.onPositionSelected(levelId, buildingId, point);
                                    }

                                    MainThread.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mapView.showCustomPoiToRoute(levelId, buildingId, point);
                                        }
                                    });
                                }
                            });
                }

                @Override
                public void onError() {
                }
            });
        }

    }

    /**
     * Apart from answering, this moves the map to the building origin whenever it returns true. It
     * needs a loaded, non-calibrating selected building, no active navigation state, and zoom of
     * at least 14.
     */
    @Override
    public boolean isReady() {
        MapState building = BuildingsManager.getInstance().getSelectedBuilding();

        if (building != null && !building.isUnloaded() && !building.calibrating) {
            if (AppNavigationState.getInstance().isActiveState()) {
                return false;
            }
            if (building.getZoomLevel() < 14.0) {
                return false;
            }
            GeoPoint loc = building.origin;
            this.mapView.moveToCoordinate(new LatLng(loc.latitude, loc.longitude));
            return true;
        }

        return false;
    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState state) {
        if (state != null) {
            this.mapView.reloadBuilding(this.buildingMapper.toModel(state), null);
        }

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState state) {
        this.positioningInBuilding = true;
        this.navigationState.setNavigating(true);
    }

    /**
     * Tears down the current map UI, clears the manager and reloads every building. On success it
     * replays the stored selection when one exists, and then always calls loadBuildingsAt with the
     * stored zoom. On error it shows a toast and starts a fresh session if the factory returns
     * one.
     */
    @Override
    public void positioningModuleStartReloadPositioningData() {
        this.uiCallback.hideUserInterface(true);
        this.mapView.removeElementsFromMap();
        this.mapView.changeMapView(this.buildingIndex, this.floorIndex);
        this.mapView.loading();
        BuildingsManager.getInstance().clear();
        BuildingsManager.getInstance().loadBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            public void onSuccess(List<MapState> buildings) {
                BuildingsManager.getInstance().saveAllBuildings(buildings);
                if (center != null) {
                    loadBuildingsAndRun(points, center, zoom, null);
                }

                loadBuildingsAt(zoom, null);
            }

            public void onError() {
                if (context == null) {
                    return;
                }

                Toast.makeText(context, R.string.zaltaren_error_reloading_data, 0).show();
                PoiSelection2 selection = PositioningSessionFactory.createPositioningSession(
                        context);
                if (selection == null) {
                    return;
                }

                startMapLoading(selection);
            }
        });
    }

    /**
     * Flips the shared map toggle unless positioning is stopped.
     */
    public void refreshCalibration() {
        if (!this.positioningStopped) {
            this.mapToggle.setEnabled(!this.mapToggle.isEnabled());
        }

    }

    /**
     * Despite its name, this sends onMapUnloaded to every listener.
     */
    public final void refreshListeners() {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onMapUnloaded();
        }

    }

    /**
     * The for loop's update clause runs include after each body, so every building's center enters
     * the bounds. The list must be non-empty, because LatLngBounds.Builder.build throws
     * IllegalStateException when nothing was included; loadBuildings only calls this with two or
     * more buildings.
     */
    public final void centerCameraOn(List<MapState> buildings) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        MapState building;
        Coordinate center;

        for (Iterator<MapState> iterator = buildings.iterator(); iterator.hasNext(); builder.include(new LatLng(center.getLatitude(), center.getLongitude()))) {
            building = iterator.next();
            center = building.building.getCenter();
        }

        LatLngBounds area = builder.build();
        this.mapView.centerCamera(area);
    }

    /**
     * When the selection's info name differs from the stored last user email, buildings are loaded
     * fresh and the name is saved. When it matches, a saved camera position is restored if there
     * is one, and buildings are loaded otherwise.
     */
    public void startLoading(PoiSelection2 selection) {
        if (selection == null) {
            return;
        }

        PreferenceStore config = PreferenceStore.create(this.context);
        if (!selection.getInfo().getName().equals(config.getLastUserEmail())) {
            this.loadBuildings();
            config.setLastUserEmail(selection.getInfo().getName());
        } else if (this.restorer.hasCameraPosition()) {
            this.restoreMapState();
        } else {
            this.loadBuildings();
        }

    }

    /**
     * Setting loading opens the gate in setPointsFromContourCenter. The map reload and a
     * subscriber update with no completion are then posted, the loading view is shown, and the
     * hardware warning may appear.
     */
    public void startMapLoading(PoiSelection2 selection) {
        this.loading = true;
        MainThread.getInstance().post(this.createReloadMapAction());
        MainThread.getInstance().post(this.createUpdateSubscribersAction(null));
        this.mapView.loading();
        HardwareWarningAlert.create(this.context).showIfApplies();
    }

    /**
     * A single building is centered at zoom 15, and two or more are framed by their bounds. A null
     * or empty result, or an error, leaves the camera unchanged.
     */
    public final void loadBuildings() {
        BuildingsManager.getInstance().loadBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            public void onSuccess(List<MapState> buildings) {
                if (buildings != null && !buildings.isEmpty()) {
                    if (buildings.size() == 1) {
                        Coordinate center = buildings.get(0).building.getCenter();
                        LatLng latLng = new LatLng(center.getLatitude(), center.getLongitude());
                        mapView.centerCamera(latLng, 15);
                    } else {
                        centerCameraOn(buildings);
                    }
                }
            }

            public void onError() {

            }
        });
    }

    public void onMapClicked(LatLng coordinate) {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onMapClicked(coordinate);
        }

    }

    /**
     * Only reason value 1 is forwarded; every other camera change is dropped.
     */
    public void onCameraChanged(float zoom, LatLng center, float stroke, float fill,
                                int reason) {
        if (reason == 1) {
            this.notifyCameraChanged(zoom, center, stroke, fill, reason);
        }

    }

    public final void notifyCameraChanged(float zoom, LatLng center, float stroke, float fill,
                                     int reason) {
        Iterator<MapEventListener2> listeners = this.listeners.iterator();

        while (listeners.hasNext()) {
            MapEventListener2 listener = listeners.next();
            listener.onCameraChanged(zoom, center, stroke, fill, reason);
        }

    }

    @Override
    public void onCustomPoiAdded(CustomPoi customPoi) {
        this.mapView.removeCustomPoi(customPoi.getBuildingId());
    }

    /**
     * Forwards to onCustomPoiUpdated with customPoiPrevious set to false.
     */
    @Override
    public void onCustomPoiAddedToLevel(CustomPoi customPoi, MapState state) {
        this.onCustomPoiUpdated(customPoi.getId(), customPoi.getLevelId(), state, false);
    }

    @Override
    public void onCustomPoiSelectionChanged(final CustomPoi customPoi, boolean customPoiSelected) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mapView.handlePoiSelection(false, customPoi.getId(), customPoi.getBuildingId());
            }
        });
    }

    @Override
    public void onCustomPoiRemoved(CustomPoi customPoi) {
        this.mapView.updateCustomPoi(customPoi.getBuildingId());
    }

    @Override
    public void onSelectedCustomPoiCoordinates(Point coordinate) {
        this.mapView.setSelectedCustomPoiCoordinates(coordinate);
    }

    /**
     * Skipped while tracking is enabled, so an unload does not reset navigation or recenter the
     * map during tracking.
     */
    @Override
    public void onBuildingUnloaded(final MapState floor) {
        if (!this.navigationState.isTrackingEnabled()) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MapViewPresenter.this.resetNavigation();
                    mapView.centerOn(buildingMapper.toModel(floor));
                }
            });
        }
    }

    /**
     * Starts calibration if positioning is stopped and none is running, and posts calibration
     * history for a prepared state. The building is reloaded with a CountdownCallback that wraps
     * completion. That callback is also completed here directly, after the route id is set from
     * the selected floor. Example: floorIndex 2 gives route id "2".
     */
    @Override
    public void onRouteUpdated(List<FloorItem> levels, MapState state, final CompletionCallback2 completion) {
        if (this.positioningStopped && !this.calibrating) {
            this.calibrate();
        }

        if (state.prepared) {
            MainThread.getInstance().post(this.createCalibrationHistoryAction(state));
        }

        CountdownCallback building = new CountdownCallback(completion, new Object[]{this, this.mapView});
        this.mapView.reloadBuilding(this.buildingMapper.toModel(state), building);
        FloorItem level = state.getSelectedFloor();
        if (level != null) {
            this.navigationState.setRouteId(String.valueOf(level.floorIndex));
        }

        building.onComplete();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The logo setting is the inverse of the loading flag.
        this.mapView.setMapLogoRespect(!loading);
    }

    public final Runnable createCalibrationHistoryAction(final MapState state) {
        return new Runnable() {
            @Override
            public void run() {
                mapView.showCalibrationHistory(MapViewPresenter.this.buildingMapper.toModel(state));
            }
        };
    }

    /**
     * Also ends the map's loading display, which is why loadBuildingsAt posts it on every
     * successful fetch.
     */
    public final Runnable createShowInfoAction(final MapConfig config) {
        return new Runnable() {
            @Override
            public void run() {
                mapView.showRelevantInfo(config);
                mapView.finishLoading();
            }
        };
    }

    public final Runnable createUpdateSubscribersAction(final CompletionCallback2 completion) {
        return new Runnable() {
            @Override
            public void run() {
                mapView.updateSubscribers(completion);
            }
        };
    }

    public final Runnable createErrorAction(final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                mapView.error(msg);
            }
        };
    }

    /**
     * When not navigating, listeners are told navigation stopped before the level transition. The
     * user marker is redrawn on the new level when a last location exists, and the floor-selection
     * action is marked complete.
     */
    @Override
    public void onSegmentChanged(final FloorItem oldLevel, FloorItem newLevel, final MapState state) {
        if (!this.navigationState.isNavigating()) {
            Iterator<MapEventListener2> listeners2 = this.listeners.iterator();
            while (listeners2.hasNext()) {
                MapEventListener2 listener = listeners2.next();
                listener.onNavigationStopped();
            }
        }
        mapView.transitionFromLevelDisplayToLevelDisplayInBuildingDisplay(this.levelMapper.toLevelInfo(newLevel), buildingMapper.toModel(state));
        Location location = this.locationManager.getLastLocation();

        if (location != null) {
            this.mapView.showUserMarker(location, this.navigationState.isNavigating());
        }
        ActionsManager.getInstance().completeAction(ActionType.ACTION_SELECT_FLOOR);
    }

    /**
     * Runs on the posted Runnable. After the result is shown, navigating and the manager's loading
     * flag are both cleared; marker goes to mapView as the completion.
     */
    public final void showSearchResult(final FloorNameRequest infoWindow, final CompletionCallback2 marker) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mapView.showSearchResult(infoWindow, marker);
                MapViewPresenter.this.navigationState.setNavigating(false);
                BuildingsManager.getInstance().setLoading(false);
            }
        });
    }

    public final void limitMapToBuilding(MapState state) {
        this.mapView.limitMapToThisBuilding(this.buildingMapper.toModel(state));
    }

    @Override
    public void selectBuildingState(MapState state, CompletionCallback2 completion) {
        this.showSearchResult(this.buildingMapper.toModel(state), completion);
    }

    /**
     * Chains through showSearchResult: once the view signals completion, the map is limited to
     * this building, AppNavigationState.state becomes 1, and a non-null callback is concluded.
     */
    @Override
    public void selectBuildingWithCallback(MapState state, ActionsCallback callback) {
        this.selectBuildingState(state, new CompletionCallback2() {
            @Override
            public void onComplete() {
                MapViewPresenter.this.limitMapToBuilding(state);
                AppNavigationState.getInstance().state = 1;
                if (callback != null) {
                    callback.onActionConcluded();
                }

            }
        });
    }

    @Override
    public void onBuildingSelected(FloorNameRequest mapConfig) {
        this.showSearchResult(mapConfig, null);
    }

    @Override
    public void onBuildingLoaded(final MapState building) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mapView.animateToInside(buildingMapper.toModel(building));
            }
        });
    }

    /**
     * Like onBuildingUnloaded, it does nothing while tracking is enabled.
     */
    @Override
    public void onBuildingDeselected() {
        if (!this.navigationState.isTrackingEnabled()) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mapView.onBuildingMarkerDeselected();
                }
            });
        }

    }

    @Override
    public void onMarkerSelected(FloorInfo floor) {
    }

    @Override
    public void onItemSelected(FloorInfo selectedBuildingInfo, MapState building) {
    }

    @Override
    public void onRouteUpdated(NavigationState navigation) {
        this.mapView.showRoute(navigation);
    }

    /**
     * Subscribers get onFinish before the presenter unregisters. Neither list is cleared, so a
     * later call would notify the same subscribers again.
     */
    public void destroy() {
        Iterator<MapLifecycleListener> subscribers = this.subscribers.iterator();

        while (subscribers.hasNext()) {
            MapLifecycleListener subscriber = subscribers.next();
            subscriber.onFinish();
        }

        this.listenerRegistry.removeListener(this);
    }

    /**
     * addSubscriber and addListener do not check for duplicates; a receiver added twice gets every
     * event twice.
     */
    public void addSubscriber(MapLifecycleListener subscriber) {
        this.subscribers.add(subscriber);
    }

    public void addListener(MapEventListener2 listener) {
        this.listeners.add(listener);
    }

    /**
     * Reads the credentials again on every call; nothing is cached.
     */
    public boolean hasHardwareSupport() {
        return this.hardwareSupport.read(this.context).isValid();
    }

    public void setLevelPicker(LevelPickerView levelPickerView) {
        this.levelPicker = levelPickerView;
    }

    public void setUiCallback(MainView uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setPositioning(MapsView positioning) {
        this.positioning = positioning;
    }

    public void setCalibration(CalibrationView calibration) {
        this.calibration = calibration;
    }
}
