/*
 * Runs the positioning lifecycle behind a map view and turns the location tracker's callbacks into
 * view changes and PositioningListener notifications. A start first passes through
 * checkPermissionsAndStart, which checks the location or GPS provider and the hotspot.
 * startPositioningIfAllowed then applies the user's auto-start choice, and startPositioning builds
 * and executes the request. Errors, status changes and locations from the tracker arrive through
 * locationListener and drive the UI, building calibration flags and listeners. Every stop ends in
 * onPositioningStopped. The flags startingPositioning and waitingForUpdates, a one-second wifi
 * check loop and a repeating no-global-location toast all live on the shared handler. setContext
 * and setMapModule must be called before positioning starts or stops, because hotspotManager and
 * mapModule are read there.
 */
package es.zaltaren.maps.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.commonutils.customsensordialog.HotspotDisableAlert;
import es.zaltaren.commonutils.customsensordialog.PositioningInfoAlert;
import es.zaltaren.commonutils.customsensordialog.WifiPositioningAlert;
import es.zaltaren.commonutils.hotspotdisablermonitor.HotspotManager;
import es.zaltaren.commonutils.wifidisablemonitor.WifiDisablerMonitor;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.FeatureToggles;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.maps.library.ui.util.RequestType;
import es.zaltaren.maps.library.ui.view.WiFiThrottlingListener;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many map, navigation, route and positioning callback interfaces. Several of these
 * callbacks have empty bodies, so those events cause nothing here.
 */
public class MapPositioningPresenter extends ViewWrapper<MapsView> implements
        NavigationEventListener, MapLifecycleListener, MapEventListener2, CustomPoiListener,
        PositioningObserver, GeofenceListener3, MapViewListener, MarkerInterface, RouteListener, PositioningButtonListener,
        WifiThrottlingView.ThrottlingListener {

    public static final String TAG = "q8";

    /**
     * Set by each start request and by startPositioningWithDefaults. It is cleared by the first
     * location, any error, a STARTING status, a stop or a start blocked by a dialog or hotspot
     * alert. While it is true, the positioning button shows a positioning state even though the
     * tracker is not running yet.
     */
    public boolean startingPositioning;
    /**
     * Set together with startingPositioning but cleared only in onError. scheduleWifiCheck starts
     * the wifi loop only while it is true.
     */
    public boolean waitingForUpdates;
    /**
     * Singleton read for the last known location when centering the map and when choosing the
     * positioning button state.
     */
    public final NavigationTracker locationSource = NavigationTracker.getInstance();
    /**
     * Registered when a request has been executed and unregistered in onPositioningStopped.
     */
    public final ScanCountPresenter wifiThrottlingController;
    /**
     * Given through setLocationSink. sendLastLocation calls it with no null check, so it must be
     * set before a center click happens while the tracker is running.
     */
    public LocationCallback locationSink;
    public GroundTruthSender groundTruthUpdater;
    /**
     * Passed as the customizer to every PositioningRequestFactory built in startPositioning.
     */
    public RequestInterceptors positioningConfig;
    public Location lastLocation;
    /**
     * Assigned in setContext. While it is null, the wifi check loop does nothing and does not
     * reschedule itself.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Fetched lazily from the application context the first time the wifi check finds a wifi
     * network type.
     */
    public WifiManager wifiManager;
    public HotspotManager hotspotManager;
    public final PreferenceStore positioningSettings;
    public PermissionHelper permissionChecker;
    /**
     * Keeps the wifi positioning alert to at most one showing per session. onPositioningStopped
     * resets it so the next session can show it again.
     */
    public boolean wifiAlertShown = false;

    /**
     * On GRANTED, tells the listeners and runs the whole start check again. On any other result,
     * it shows at most one toast, reports DENIED, stops the wifi loop and hides the wifi warning.
     */
    public final PermissionCallback permissionListener = result -> {
        if (result == PermissionCallback.PermissionResult.GRANTED) {
            notifyPermissionsResult(result);
            checkPermissionsAndStart();
        } else {
            // Fine location is checked before Bluetooth scan, so only the first missing permission
            // gets a toast. If both are granted, only the DENIED notification is sent.
            if (!permissionChecker.hasFineLocationPermission(context)) {
                MainThread.getInstance().post(() -> view.showErrorWithToast(context.getString(R.string.zaltaren_toast_location_permission)));
            } else if (!permissionChecker.hasBluetoothScanPermission(context, RequestType.POSITIONING_REQUEST)) {
                MainThread.getInstance().post(() -> view.showErrorWithToast(context.getString(R.string.zaltaren_toast_bluetooth_permission)));
            }
            notifyPermissionsResult(PermissionCallback.PermissionResult.DENIED);
            cancelWifiCheck();
            view.hideWifiNotOptimal();
        }
    };
    /**
     * Carries the wifi check loop, the no-global-location repeat, the button-state work and the
     * auto-start retries. removeCallbacks on it is what ends the self-rescheduling runnables.
     */
    public final Handler handler;

    /**
     * new Handler() binds to the Looper of the calling thread, so this constructor must run on a
     * thread that has one.
     */
    public MapPositioningPresenter(MapsView mapsView,
                                   PreferenceStore positioningSettings,
                                   PermissionHelper permissionChecker,
                                   GroundTruthSender groundTruthUpdater) {
        this(mapsView, positioningSettings, permissionChecker, groundTruthUpdater, new Handler());
    }

    public MapPositioningPresenter(MapsView mapsView,
                                   PreferenceStore positioningSettings,
                                   PermissionHelper permissionChecker,
                                   GroundTruthSender groundTruthUpdater,
                                   Handler handler) {
        super(mapsView);
        this.positioningSettings = positioningSettings;
        this.permissionChecker = permissionChecker;
        this.handler = handler;
        this.groundTruthUpdater = groundTruthUpdater;
        locationManager = LocationTracker.getInstance();
        // locationListener is a field initializer, and field initializers run right after
        // super(mapsView). It is therefore already assigned here. The tracker keeps it until
        // release() detaches it.
        locationManager.setExternalListener(locationListener);
        // buildingManager is also a field initializer, so it is non-null here even though it is
        // declared further down.
        centeredBuildingFinder = new BuildingLoader(buildingManager);
        new ObserverHolder(buildingManager);
        wifiThrottlingController = new ScanCountPresenter(mapsView);
    }

    public final LevelMapper eventBus = new LevelMapper();

    /**
     * Plain list: listeners are called in the order they were added, and a listener added twice
     * receives each callback twice.
     */
    public final List<PositioningListener> listeners = new ArrayList<>();

    public MapUpdateListener mapModule;
    /**
     * Tracking is turned off in onMapUnloaded and turned back on in onNavigationStopped.
     */
    public AppNavigationState mapUiState = AppNavigationState.getInstance();

    /**
     * Last status handled by onStatusChanged. It starts as STOPPED, so the first STARTING report
     * triggers startPositioningWithDefaults.
     */
    public LocationStatus locationStatus = LocationStatus.STOPPED;
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onError(Error error) {
            // Both start flags are cleared before the code is mapped to a UI reaction. Every
            // branch then falls through to onPositioningStopped, so listeners always hear of the
            // stop.
            startingPositioning = false;
            waitingForUpdates = false;
            switch (error.getCode()) {
                case 8001:
                case 8012:
                    // Codes 8001 and 8012 ask the view for permission with permissionListener. A
                    // later grant runs checkPermissionsAndStart again, even though
                    // onPositioningStopped still runs below.
                    view.requestLocationPermission(permissionListener);
                    notifyPermissionsRequested();
                    break;
                case 8000:
                    MainThread.getInstance().post(() -> view.showErrorWithToast(context.getString(R.string.zaltaren_message_positioning_service_already_running)));
                    break;
                case 8004:
                case 8005:
                    MainThread.getInstance().post(() -> view.showErrorWithToast(context.getString(R.string.zaltaren_message_building_download_error)));
                    break;
                case 8007:
                    MainThread.getInstance().post(() -> view.showErrorWithToast(context.getString(R.string.zaltaren_toast_user_without_buildings)));
                    break;
                case 8003:
                    MainThread.getInstance().post(() -> view.showPositioningImpossibleDueToLackOfModel());
                    break;
                default:
                    // Unlike the numbered branches, these two toasts are shown directly on the
                    // callback thread rather than posted to MainThread.
                    if (Error.Domain.COMMUNICATION.equals(error.getDomain())) {
                        view.showErrorWithToast(context.getString(R.string.zaltaren_message_building_download_error));
                    } else {
                        view.showErrorWithToast(error.getMessage());
                    }
                    break;
            }
            onPositioningStopped();
        }

        @Override
        public void onLocationChanged(Location location) {
            // The first location ends the starting phase. Building calibration flags are updated
            // before listeners see the location, and lastLocation is written last.
            startingPositioning = false;
            updateIndoorBuilding(location);
            notifyLocationUpdate(location);
            view.showDebugInfo();
            view.showSnrValue(true);
            view.onReceivingLocationUpdates();
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            // Every branch except STOPPED sets this flag, so debug info is re-shown after every
            // other status. On STOPPED, onPositioningStopped hides it.
            boolean debugShouldBeShown = false;
            switch (status) {
                case STARTING:
                    // A STARTING report while the presenter still holds STOPPED posts a fresh
                    // start with both flags set. This start skips the permission, hotspot and
                    // preference checks.
                    if (locationStatus == LocationStatus.STOPPED) {
                        MainThread.getInstance().post(() -> startPositioningWithDefaults());
                    }
                    view.hideNoLocationButtons();
                    // STARTING ends the repeating no-global-location toast that
                    // GLOBAL_LOCATION_NOT_FOUND may have begun.
                    handler.removeCallbacks(noGlobalLocationRunnable);
                    startingPositioning = false;
                    debugShouldBeShown = true;
                    break;
                case STOPPED:
                    MainThread.getInstance().post(() -> onPositioningStopped());
                    break;
                case USER_NOT_IN_BUILDING:
                    // The view message is posted to MainThread, but the listeners are called
                    // synchronously on the callback thread.
                    MainThread.getInstance().post(getUserNotInBuildingRunnable());
                    for (PositioningListener l : listeners) {
                        l.onUserNotInBuilding();
                    }
                    debugShouldBeShown = true;
                    break;
                case CALCULATING:
                    notifyComputePosition();
                    // Each CALCULATING report can raise the wifi alert, but wifiAlertShown limits
                    // it to once per session.
                    checkWifiAlert();
                    debugShouldBeShown = true;
                    break;
                case NO_CONNECTION:
                    MainThread.getInstance().post(getNetworkErrorRunnable());
                    debugShouldBeShown = true;
                    break;
                case COMPASS_CALIBRATION_NEEDED:
                    MainThread.getInstance().post(() -> view.showNeedToCalibrateMag());
                    debugShouldBeShown = true;
                    break;
                case COMPASS_CALIBRATION_NOT_NEEDED:
                    MainThread.getInstance().post(() -> view.hideNeedToCalibrateMag());
                    debugShouldBeShown = true;
                    break;
                case BLE_NOT_AVAILABLE:
                    MainThread.getInstance().post(getBluetoothErrorRunnable());
                    debugShouldBeShown = true;
                    break;
                case TIME_SETTINGS_MANUAL:
                    MainThread.getInstance().post(() -> view.showManualTimeMsg());
                    debugShouldBeShown = true;
                    break;
                case GLOBAL_LOCATION_NOT_FOUND:
                    view.showNoGlobalLocationButton();
                    // Starts the self-reposting toast. Each further GLOBAL_LOCATION_NOT_FOUND
                    // posts another copy, and removeCallbacks later removes every pending copy at
                    // once.
                    handler.post(noGlobalLocationRunnable);
                    debugShouldBeShown = true;
                    break;
                case WIFI_SCAN_THROTTLED:
                    // Mapped through updateWifiThrottlingState to one of the view's throttling
                    // states.
                    MainThread.getInstance().post(() -> updateWifiThrottlingState(FeatureToggles.ActivationState.ACTIVATED));
                    debugShouldBeShown = true;
                    break;
                default:
                    new StringBuilder().append("onStatusChanged: status code not managed: ").append(status);
                    debugShouldBeShown = true;
                    break;
            }
            // Recorded only after the switch, so the STARTING branch compares against the previous
            // status.
            locationStatus = status;
            if (debugShouldBeShown) {
                MainThread.getInstance().post(() -> view.showDebugInfo());
            }
        }


    };

    public final BuildingsManager buildingManager = BuildingsManager.getInstance();
    public final LocationTracker locationManager;
    public final Session ticketProvider = new RemoteLocationRequestSource();

    /**
     * Re-runs every 1000 ms while connectivityManager is set. The warning shows when wifi is
     * enabled, the user has not chosen to disable wifi while positioning, and the feature flag is
     * on. In every other case the warning is hidden.
     */
    public final Runnable wifiCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectivityManager != null) {
                // A null result for the wifi network type hides the warning, but the loop keeps
                // running.
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                    if (wifiManager == null) {
                        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    }
                    if (wifiManager.isWifiEnabled() && !positioningSettings.isAdvancedDisableWifiWhilePositioning() && FeatureFlags.isFeatureEnabled()) {
                        view.showWifiNotOptimalState();
                    } else {
                        view.hideWifiNotOptimal();
                    }
                } else {
                    view.hideWifiNotOptimal();
                }
                // Each run queues only itself, so cancelWifiCheck's removeCallbacks ends every
                // pending chain.
                handler.postDelayed(wifiCheckRunnable, 1000);
            }
        }
    };

    public final BuildingLoader centeredBuildingFinder;

    /**
     * Receives the internal action registered in setContext. Its body only formats the intent into
     * a string and changes no state.
     */
    public BroadcastReceiver internalIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("es.zaltaren.sdk.internal.ACTION_INTERNAL")) {
                new StringBuilder().append("onReceive: intent with extras: ").append(intent.getExtras());
            } else {
                new StringBuilder().append("onReceive: invalid intent received: ").append(intent);
            }
        }
    };

    // -1 until a building has been marked as the positioning one
    public int currentBuildingId = -1;
    /**
     * Shows the toast at once and then every 10000 ms, until STARTING or onPositioningStopped
     * removes it.
     */
    public Runnable noGlobalLocationRunnable = new Runnable() {
        private static final int SHOWING_MESSAGES_INTERVAL = 10000;

        @Override
        public void run() {
            view.showNoGlobalLocationToast();
            handler.postDelayed(this, SHOWING_MESSAGES_INTERVAL);
        }
    };

    /**
     * Does nothing unless the tracker is running and the shared source holds a last location. Only
     * then does it hand that location to locationSink for centering.
     */
    public void sendLastLocation() {
        if (!locationManager.isRunning()) {
            return;
        }
        Location location = locationSource.getLastLocation();
        if (location == null) {
            return;
        }
        locationSink.centerOnLocation(location);
    }

    public void release() {
        // Detached first, so that the views of a released map hear no status.
        locationManager.detachListener();
        // Only asks the tracker to stop. Because the listener is already detached,
        // onPositioningStopped is not reached through a STOPPED status here.
        stopLocationUpdates();
        // Any IllegalArgumentException from unregistering is ignored, so release completes either
        // way.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(internalIntentReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Acts as a toggle rather than a restart. When stopped, it starts through the full permission
     * check. When running, it only stops and does not start again.
     */
    public void restartPositioning() {
        if (!locationManager.isRunning()) {
            startPositioningInternal();
        } else {
            stopPositioning();
        }
    }

    public final void stopPositioning() {
        stopLocationUpdates();
    }

    public final void startPositioningInternal() {
        checkPermissionsAndStart();
    }

    public void restartPositioningWithToast() {
        restartPositioningSession();
    }

    /**
     * Marks the start phase and builds the request directly, skipping the provider, hotspot and
     * auto-start checks.
     */
    public final void startPositioningWithDefaults() {
        startingPositioning = true;
        waitingForUpdates = true;
        startPositioning();
    }

    /**
     * The auto-start preference goes straight to startPositioning. Otherwise, with the feature
     * flag on, PositioningInfoAlert decides whether to show, and its callback starts positioning.
     * With the flag off, it starts directly.
     */
    public final void startPositioningIfAllowed() {
        if (positioningSettings.isStartLocationAutomatically()) {
            startPositioning();
            return;
        }
        if (FeatureFlags.isFeatureEnabled()) {
            PositioningInfoAlert.create(context, this::startPositioning).showIfApplies();
        } else {
            startPositioning();
        }
    }

    public final boolean isPositioningSupported() {
        // Reads the credentials again on every call. Positioning counts as supported only when
        // they are valid.
        return new CredentialsReader().read(context).isValid();
    }

    public final void notifyPermissionsRequested() {
        for (PositioningListener l : listeners) {
            l.onPositioningPermissionsRequested();
        }
    }

    public void notifyReloadPositioningData() {
        for (PositioningListener l : listeners) {
            l.positioningModuleStartReloadPositioningData();
        }
    }

    public final void showUserInterface() {
        view.showUserInterfaceAnimated(true);
    }

    /**
     * Closes toasts on the calling thread, unlike closeToastsLater, and stops the wifi loop.
     */
    public void dismissWarnings() {
        closeToasts();
        cancelWifiCheck();
    }

    public final void closeToastsLater() {
        MainThread.getInstance().post(() -> view.closeToasts());
    }

    public final void notifyComputePosition() {
        for (PositioningListener l : listeners) {
            l.onComputePosition();
        }
    }

    @Override
    public void onFirst() {

    }

    @Override
    public void onCameraChanged(float zoom, LatLng target, float tilt, float bearing, int reason) {
        // Only camera changes with reason 1 reach the button update, because
        // updatePositioningButtonState returns early for any other reason.
        updatePositioningButtonState(zoom, target, tilt, bearing, reason);
    }

    @Override
    public void onFloorChanged(int level) {

    }

    @Override
    public void onMapSize(int width, int height) {

    }

    @Override
    public void onPositionSelected(int floorId, int buildingId, LatLng latLng) {

    }

    @Override
    public void onIndexChanged(int floorId, int buildingId, MapState building) {

    }

    @Override
    public void onCustomPoiUpdated(int customPoiId, int visibility, MapState custom, boolean forced) {

    }

    @Override
    public void onLevelToggled(int levelId, boolean centerCamera) {
        // The built string is not kept.
        new StringBuilder().append("mapModuleDidCenteredUserAtBuildingSuccessfully: Successfully?: ").append(centerCamera)
                .append(" centered on building?: ").append(levelId);
        // levelId is passed on as a building id. When centerCamera is false, nothing is centered.
        if (centerCamera) {
            centerOnBuildingId(levelId);
        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Registered once the context is known (the constructor has none); unregistered in release().
        LocalBroadcastManager.getInstance(context).registerReceiver(internalIntentReceiver, new IntentFilter("es.zaltaren.sdk.internal.ACTION_INTERNAL"));
        // From here on, the wifi check loop can run. hotspotManager, which
        // checkPermissionsAndStart reads, exists only after this call.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        hotspotManager = new HotspotManager(context);
    }

    @Override
    public void onMapClicked(LatLng newTarget) {

    }

    @Override
    public void onMarkerSelected(FloorInfo options) {

    }

    @Override
    public void onItemSelected(FloorInfo level, MapState building) {

    }

    public final void handleSelectedBuilding(MapState selectionInfo) {
        setPositioningRunning(false);
    }

    @Override
    public void onBuildingSelected(FloorNameRequest selection) {

    }

    public void onLevelsChanged(FloorNameRequest building, FloorNameRequest segments) {

    }

    public void setPositioningConfig(RequestInterceptors requestInterceptors) {
        this.positioningConfig = requestInterceptors;
    }

    /**
     * Must be set before sendLastLocation is called while the tracker is running.
     */
    public void setLocationSink(LocationCallback locationSink) {
        this.locationSink = locationSink;
    }

    @Override
    public void onRouteUpdated(NavigationState update) {
        view.hideUserInterafceAnimated(true);
    }

    @Override
    public void onSegmentChanged(FloorItem next, FloorItem previous, MapState reason) {
        // Dereferences mapModule, so setMapModule must have been called earlier.
        mapModule.onCleared();
    }


    public void setMapModule(MapUpdateListener mapModule) {
        this.mapModule = mapModule;
    }

    /**
     * Does not check for duplicates; see the note on listeners.
     */
    public void addListener(PositioningListener positioningListener) {
        listeners.add(positioningListener);
    }

    @Override
    public void onPositionReceived(ZaltarenEventWrapper positioned) {
        // The wifi loop starts only while the tracker is running, and scheduleWifiCheck applies
        // its own conditions on top of that.
        boolean started = locationManager.isRunning();
        if (started) {
            scheduleWifiCheck();
        }
    }

    /**
     * Returns silently when the feature is unavailable. DEACTIVATED always gives
     * CONFIGURABLE_DEACTIVATED. Otherwise the toggle and the user preference choose the state. For
     * example, ACTIVATED with the toggle enabled and ignore-throttling false gives
     * CONFIGURABLE_ACTIVATED; with ignore-throttling true it gives
     * CONFIGURABLE_INTENTIONALLY_THROTTLED.
     */
    public final void updateWifiThrottlingState(FeatureToggles.ActivationState state) {
        if (!FeatureToggles.isAvailable()) {
            return;
        }
        if (FeatureToggles.ActivationState.DEACTIVATED.equals(state)) {
            view.onWiFiThrottlingConfigurationState(WiFiThrottlingListener.WiFiThrottlingState.CONFIGURABLE_DEACTIVATED);
            return;
        }
        WiFiThrottlingListener.WiFiThrottlingState configurationState;
        if (!FeatureToggles.isEnabled()) {
            configurationState = WiFiThrottlingListener.WiFiThrottlingState.NON_CONFIGURABLE;
        } else if (!positioningSettings.isIgnoreWifiThrottling()) {
            configurationState = WiFiThrottlingListener.WiFiThrottlingState.CONFIGURABLE_ACTIVATED;
        } else {
            configurationState = WiFiThrottlingListener.WiFiThrottlingState.CONFIGURABLE_INTENTIONALLY_THROTTLED;
        }
        view.onWiFiThrottlingConfigurationState(configurationState);
    }

    @Override
    public void onGeofenceEvent(Geofence geofence) {
        // A geofence event closes the toasts on the main thread and stops the wifi loop.
        closeToastsLater();
        cancelWifiCheck();
    }

    /**
     * Keeps the impossible-to-calibrate flag on the building the user is in. Nothing happens while
     * stopped or for outdoor locations. For example, with currentBuildingId 12 and a location in
     * building 15, building 12 is cleared and saved, 15 is set and saved, and currentBuildingId
     * becomes 15.
     */
    public void updateIndoorBuilding(Location location) {
        if (!locationManager.isRunning()) {
            return;
        }
        if (location.isIndoor()) {
            // Integer.valueOf throws NumberFormatException for a building identifier that is not
            // numeric.
            int buildingId = Integer.valueOf(location.getBuildingIdentifier());
            int previousBuildingId = this.currentBuildingId;
            if (previousBuildingId != -1 && previousBuildingId != buildingId) {
                MapState previousBuilding = buildingManager.findBuildingById(previousBuildingId);
                if (previousBuilding != null) {
                    previousBuilding.setImpossibleToCalibrate(false);
                    buildingManager.save(previousBuilding);
                }
            }
            MapState currentBuilding = buildingManager.findBuildingById(buildingId);
            // If the new building is not found, currentBuildingId keeps its old value even though
            // that building's flag was already cleared above.
            if (currentBuilding != null) {
                currentBuilding.setImpossibleToCalibrate(true);
                buildingManager.save(currentBuilding);
                this.currentBuildingId = buildingId;
            }
        }
    }

    @Override
    public void onCustomPoiAdded(CustomPoi poi) {

    }

    @Override
    public void onCustomPoiAddedToLevel(CustomPoi poi, MapState building) {

    }

    @Override
    public void onCustomPoiSelectionChanged(CustomPoi poi, boolean selected) {

    }

    @Override
    public void onNavigationCanceled(Navigation navigation) {
        showUserInterface();
    }

    @Override
    public void onNavigationError(NavigationError error, Navigation navigation) {

    }

    @Override
    public void onRouteUpdated(List<FloorItem> segments, MapState building, CompletionCallback2 loadContext) {

    }

    public final void setPositioningRunning(boolean running) {

    }

    /**
     * Wifi counts as needed when global positioning uses a wifi building detector, or when the
     * request itself uses wifi. For example, global on, detector without wifi and request without
     * wifi posts nothing. The check is posted only while waitingForUpdates is true.
     */
    public final void scheduleWifiCheck() {
        boolean globalSettingsRequiresWifi = positioningSettings.isGlobalPositioning() && positioningSettings.getBuildingDetector().useWifi();
        boolean requestRequiresWifi = positioningSettings.isPositUseWifi();
        boolean wifiRequirement = globalSettingsRequiresWifi || requestRequiresWifi;
        if (wifiRequirement) {
            if (waitingForUpdates) {
                handler.post(wifiCheckRunnable);
            }
        }
    }

    public void stopLocationUpdates() {
        // UI teardown is not done here. It happens in onPositioningStopped when the tracker
        // reports STOPPED or an error.
        this.locationManager.stopUpdates();
    }

    /**
     * Reads the state on the handler thread and posts the matching view update to MainThread. "Not
     * running and not starting" gives the no-positioning button. Otherwise, a known last location
     * gives the uncentered button and no location gives centered. onMapUnloaded makes the same
     * decision.
     */
    public void updatePositioningButtonState(float zoom, LatLng target, float tilt, float bearing, int reason) {
        if (reason != 1) {
            return;
        }

        handler.post(() -> {
            Runnable updaterRunnable = null;
            if (!locationManager.isRunning() && !startingPositioning) {
                updaterRunnable = () -> view.changePositioningButtonToNoPositioning();
            } else if (locationSource.getLastLocation() != null) {
                updaterRunnable = () -> view.changePositioningButtonUncenteredPositioning();
            } else {
                updaterRunnable = () -> view.changePositioningButtonToCentered();
            }
            MainThread.getInstance().post(updaterRunnable);
        });
    }

    @Override
    public void onCustomPoiRemovedById(int floorId) {

    }

    @Override
    public void onViewportChanged(int north, int west, int south) {
        // south is passed to loadBuilding as the building to look up. A calibrating building hides
        // the positioning button, and a load error changes nothing.
        centeredBuildingFinder.loadBuilding(south, new BuildingLoader.BuildingCallback() {
            @Override
            public void onBuildingFound(MapState buildingInfo) {
                if (buildingInfo.calibrating) {
                    view.hidePositioningButton();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onCustomPoiVisibilityChanged(int categoryId, boolean visible) {

    }


    public void updateGroundTruth(LatLng position) {
        // Converts the map coordinates to a GeoPoint. A success hands the confirmed point to
        // mapModule, and a failure shows the returned code.
        GeoPoint point = new GeoPoint(position.latitude, position.longitude);
        boolean success = groundTruthUpdater.sendGroundTruth(point, new ResponseCallback<GeoPoint>() {
            @Override
            public void onSuccess(GeoPoint data) {
                mapModule.onPointUpdated(data);
            }

            @Override
            public void onError(int code) {
                view.showMessage(code);
            }
        });
        // The boolean from sendGroundTruth is only formatted into a string.
        new StringBuilder().append("updated ground truth: ").append(success);
    }

    public final void centerOnBuilding(MapState buildingInfo) {
        // The button is switched to centered before listeners hear about the centered building.
        this.view.changePositioningButtonToCentered();
        positioningModuleDidCenteredBuilding(buildingInfo);
    }

    public void onLevelSelected(FloorNameRequest it) {
        // eventBus converts the request into a MapState, and that MapState goes to
        // handleSelectedBuilding.
        handleSelectedBuilding(eventBus.convertLevel(it));
    }


    @Override
    public void onPositionUpdated(ZaltarenEventWrapper update) {
        // A position update closes the toasts on the main thread and stops the wifi loop.
        closeToastsLater();
        cancelWifiCheck();
    }

    public final void notifyPermissionsResult(PermissionCallback.PermissionResult result) {
        for (PositioningListener l : listeners) {
            l.onPositioningPermissionsResult(result);
        }
    }

    public final void notifyLocationUpdate(Location location) {
        for (PositioningListener l : listeners) {
            l.onLocationUpdate(location);
        }
    }

    @Override
    public void onCustomPoiRemoved(CustomPoi poi) {

    }

    @Override
    public void onNavigationArrived(Navigation navigation) {
        showUserInterface();
    }

    public final void cancelWifiCheck() {
        // Removes every pending posting of the wifi check, which ends the loop.
        handler.removeCallbacks(wifiCheckRunnable);
    }

    public void centerOnBuildingId(int buildingId) {
        // Centering happens only once the selector reports the building ready. A selector error is
        // ignored.
        new BuildingSelector(locationSource).selectBuilding(BuildingsManager.getInstance(), buildingId, new BuildingSelector.Callback() {
            @Override
            public void onBuildingReady(MapState bi) {
                centerOnBuilding(bi);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onNavigationRequested(Navigation navigation) {

    }

    /**
     * Shows the toast, asks the tracker to stop and immediately builds a new request. It does not
     * wait for STOPPED, and it skips the permission and hotspot checks.
     */
    public final void restartPositioningSession() {
        view.showPositioningRestartedToast();
        stopLocationUpdates();
        startPositioning();
    }

    @Override
    public void onDeactivateRequested() {
        // The preference is saved before the restart. After this, updateWifiThrottlingState maps a
        // throttled status to CONFIGURABLE_INTENTIONALLY_THROTTLED.
        positioningSettings.setIgnoreWifiThrottling(true);
        restartPositioningSession();
    }

    public void onPositioningEnabled() {
        // These three wifi-related hooks only resume the wifi loop, and only while the tracker is
        // running.
        boolean running = locationManager.isRunning();
        if (running) {
            scheduleWifiCheck();
        }
    }

    public void onWifiStateChanged() {
        boolean running = locationManager.isRunning();
        if (running) {
            scheduleWifiCheck();
        }
    }

    public void onWifiThrottlingDisablingFinished() {
        boolean running = locationManager.isRunning();
        if (running) {
            scheduleWifiCheck();
        }
    }

    @Override
    public void onExit() {
    }

    public final void checkWifiAlert() {
        // When neither the request nor a global wifi building detector uses wifi, the alert is
        // marked as shown, so it never appears this session. For example, request wifi off, global
        // on and detector wifi on leaves it eligible.
        if (!positioningSettings.isPositUseWifi() && (!positioningSettings.isGlobalPositioning() || !positioningSettings.getBuildingDetector().useWifi())) {
            wifiAlertShown = true;
        }
        // Shown at most once per session, only when the user has not chosen to disable wifi while
        // positioning and the feature flag is on. WifiPositioningAlert still decides whether it
        // actually appears.
        if (!wifiAlertShown && !positioningSettings.isAdvancedDisableWifiWhilePositioning() && FeatureFlags.isFeatureEnabled()) {
            WifiPositioningAlert.create(context).showIfApplies();
            wifiAlertShown = true;
        }
    }

    @Override
    public void onFinish() {
        // On finish, the wifi loop is stopped first and the toasts are then closed on the main
        // thread.
        cancelWifiCheck();
        closeToastsLater();
    }

    public void onPositioningButtonClick() {
        startPositioningIfAllowed();
    }

    /**
     * Each call returns a new lambda that reads view when it runs.
     */
    public final Runnable getBluetoothErrorRunnable() {
        return () -> view.showBluetoothError();
    }

    public final Runnable getNetworkErrorRunnable() {
        return () -> view.showNetworkError();
    }

    public final Runnable getUserNotInBuildingRunnable() {
        return () -> view.showUserNotInBuilding();
    }

    public final void checkPermissionsAndStart() {
        // Both flags are raised before any check. The early returns below clear only
        // startingPositioning, so waitingForUpdates stays true.
        this.startingPositioning = true;
        this.waitingForUpdates = true;

        boolean isGlobalPositioning = positioningSettings.isGlobalPositioning();
        boolean isPositionWithGps = positioningSettings.isPositUseGps();
        boolean noExternalLocations = !ZaltarenSdk.configuration().getUseExternalLocaltions();
        boolean GPSProviderEnabled = permissionChecker.isGpsProviderEnabled(context);

        // BLE mode means neither global positioning nor GPS. Exactly one of the three modes always
        // holds, so isLocationEnabled is true and the provider check depends on
        // noExternalLocations alone.
        boolean isPositionWithBle = !isGlobalPositioning && !isPositionWithGps;
        boolean isLocationEnabled = isPositionWithBle || isGlobalPositioning
                || isPositionWithGps;

        if (noExternalLocations && isLocationEnabled) {
            // Both branches test the same provider state but show different dialogs: the location
            // dialog for BLE mode and the GPS dialog for global or GPS mode.
            if (isPositionWithBle) {
                if (!GPSProviderEnabled) {
                    this.view.showEnableLocationDialog();
                    startingPositioning = false;
                    return;
                }
            } else if (!GPSProviderEnabled) {
                this.view.showEnableGpsDialog();
                startingPositioning = false;
                return;
            }
        }

        // An active hotspot blocks the start behind its alert. Without a hotspot, the auto-start
        // choice and feature flag decide the next step.
        if (hotspotManager.isEnabled()) {
            startingPositioning = false;
            HotspotDisableAlert.create(context).showIfApplies();
        } else {
            startPositioningIfAllowed();
        }
    }

    @Override
    public void onMapUnloaded() {
        // Turns tracking off, then picks the button with the same three-way rule as
        // updatePositioningButtonState.
        mapUiState.setTrackingEnabled(false);
        if (!locationManager.isRunning() && !startingPositioning) {
            view.changePositioningButtonToNoPositioning();
        } else if (locationSource.getLastLocation() != null) {
            view.changePositioningButtonUncenteredPositioning();
        } else {
            view.changePositioningButtonToCentered();
        }
    }

    @Override
    public void onEnter() {
    }

    /**
     * Builds a new factory on every call. The success callback registers the throttling
     * controller, updates the starting view, tells listeners with a null building and starts the
     * wifi loop.
     */
    public void startPositioning() {
        WifiDisablerMonitor.OnWifiDisabledListener listener = () -> view.showWifiDisabledMessage();
        PositioningRequestFactory factory = new PositioningRequestFactory(positioningSettings, buildingManager, locationManager, ticketProvider);
        factory.setCustomizer(positioningConfig);
        view.showPositioningStarting();
        try {
            factory.execute(listener, (request) -> {
                wifiThrottlingController.register();
                view.updatePositioningStarting(request);
                positioningModuleDidStartPositioningInBuilding(null);
                scheduleWifiCheck();
            });
        } catch (PositioningRequestFactory.RequestBuildException e) {
            // A request cannot be built without a building: that is shown, and the session ends
            // as stopped, so listeners are told.
            startingPositioning = false;
            view.showErrorWithToast(context.getString(R.string.zaltaren_not_a_selected_building));
            onPositioningStopped();
        }
    }


    /**
     * Resuming the map resumes the wifi loop, but only while the tracker is running.
     */
    @Override
    public void onMapResume() {
        if (locationManager.isRunning()) {
            scheduleWifiCheck();
        }
    }

    @Override
    public void onMapStart() {
    }

    @Override
    public void neverShowPositioningButton(boolean neverShow) {
        view.neverShowPositioningButton(neverShow);
    }

    public void onCenterViewClick() {
        sendLastLocation();
    }

    public void onMapReady() {
        // If the SDK's location manager is already running when the map becomes ready, a full
        // start check runs after 2000 ms.
        boolean locationManagerRunning = ZaltarenSdk.locationManager().isRunning();
        if (locationManagerRunning) {
            handler.postDelayed(this::startPositioningInternal, 2000);
        }

        if (this.isPositioningSupported()) {
            // Auto-start needs valid credentials, a non-empty start building and the auto-start
            // preference. Each retry runnable reposts itself until a start happens or the building
            // is stored but not found.
            if (!positioningSettings.getBuildingToStartPositioning().equals("")
                    && positioningSettings.isStartLocationAutomatically()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In global mode, it toggles positioning and retries after 2000 ms while
                        // the tracker is still not running and reports STOPPED.
                        if (positioningSettings.isGlobalPositioning()) {
                            restartPositioning();
                            if (!locationManager.isRunning()
                                    && locationManager.getState() == LocationTracker.TrackingState.STOPPED) {
                                handler.postDelayed(this, 2000);
                            }
                        } else if (!buildingManager.getStoredBuildings().isEmpty()
                                && (buildingManager.findBuildingById(Integer
                                .valueOf(positioningSettings
                                        .getBuildingToStartPositioning())) == null
                                || buildingManager.findBuildingById(Integer
                                .valueOf(positioningSettings
                                        .getBuildingToStartPositioning()))
                                .equals(buildingManager.getActiveBuilding()))) {
                            // A stored list without the configured building ends the retries with
                            // no start. Integer.valueOf throws for a non-numeric building setting.
                            if (buildingManager.findBuildingById(Integer
                                    .valueOf(positioningSettings
                                            .getBuildingToStartPositioning())) == null) {
                                return;
                            }
                            restartPositioning();
                            if (!locationManager.isRunning()
                                    && locationManager.getState() == LocationTracker.TrackingState.STOPPED) {
                                handler.postDelayed(this, 2000);
                            }
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                });
            }
        }
    }

    /**
     * Releases the calibration flag on the selected building, clears the map module, and stops
     * both handler loops. startingPositioning and wifiAlertShown are reset, and listeners hear
     * about the stop last. waitingForUpdates is not reset here.
     */
    public final void onPositioningStopped() {
        MapState info = buildingManager.getSelectedBuilding();
        if (info != null) {
            info.setImpossibleToCalibrate(false);
            buildingManager.save(info);
        }
        mapModule.onCleared();
        wifiThrottlingController.unregister();
        view.showPositioningStopped();
        cancelWifiCheck();
        handler.removeCallbacks(noGlobalLocationRunnable);
        view.hideNoLocationButtons();
        startingPositioning = false;
        wifiAlertShown = false;
        MapSettings.reset();
        view.hideDebugInfo();
        view.removeWiFiThrottlingStateInfo();
        for (PositioningListener l : listeners) {
            l.onPositioningStopped();
        }
    }

    @Override
    public void onNavigationStopped() {
        mapUiState.setTrackingEnabled(true);
        if (locationManager.isRunning()) {
            view.changePositioningButtonToCentered();
        } else {
            view.changePositioningButtonToNoPositioning();
        }
    }

    public final void positioningModuleDidCenteredBuilding(MapState buildingInfo) {
        for (PositioningListener l : listeners) {
            l.positioningModuleDidCenteredBuilding(buildingInfo);
        }
    }

    public final void positioningModuleDidStartPositioningInBuilding(MapState buildingInfo) {
        // Called from startPositioning with null, so listeners must accept a null building.
        for (PositioningListener l : listeners) {
            l.positioningModuleDidStartPositioningInBuilding(buildingInfo);
        }
    }

    public void onStopPositioningRequested() {
        stopPositioning();
    }

    @Override
    public void onDestinationReached() {
        view.hideUserInterafceAnimated(true);
    }

    @Override
    public void onStateReset() {
        // Do nothing
    }

    @Override
    public void onSupportRequested() {
        // The view marks the throttling video tutorial as launched when support is requested.
        view.deactivateWiFiThrottlingVideoTutorialLaunched();
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onUpdate() {
        // An update is handled like a wifi state change and restarts the wifi loop only while
        // running.
        onWifiStateChanged();
    }

    @Override
    public void onMapUpdated() {
        // A map update closes the toasts on the main thread and stops the wifi loop.
        closeToastsLater();
        cancelWifiCheck();
    }


    public void closeToasts() {
        view.closeToasts();
    }

    @Override
    public void showPositioningButton() {
        // Showing the button goes through the same auto-start and alert checks as a button click.
        startPositioningIfAllowed();
    }

    @Override
    public void hidePositioningButton() {
        // Hiding the button stops the location updates.
        stopPositioning();
    }

    @Override
    public void onRouteReady() {
    }

    @Override
    public void onRouteCleared() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinished() {
    }
}
