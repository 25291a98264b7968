/*
 * Coordinates indoor route navigation for the map screen: it picks a destination from the active
 * building, requests a route from the navigation controller, and turns the controller's callbacks
 * into view updates and listener events. Route results, arrival and failures are reposted to the
 * main executor, while progress and off-route events are handled on the calling thread.
 * Destination id, name and point are shared fields set when a route starts and reset by
 * stopNavigation; showRoute and updateRoute drop a route when positioning is off, no destination
 * is set, or the route's destination differs from that point. A request made before any location
 * is known waits in pendingRouteRequest until the next location update. Many of the listener
 * methods it implements are empty.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Circle;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.wayfinding.LibrarySettings;
import es.zaltaren.wayfinding.customPoi.CustomPoi;
import es.zaltaren.wayfinding.navigation.Destination;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RouteNavigator
        implements ViewCallbacks, CustomPoiListener,
        PositioningListener, MapEventListener2, MapLifecycleListener,
        PositioningObserver, Readiness, Callbacks {

    public static final String TAG = "n9";

    public final RouteView navigationView;
    public final LocationTracker positionManager;
    public final NavigationController navigationManager;
    public LibrarySettings librarySettings;

    public final AsyncLoader<MapState> buildingHolder = BuildingsManager.getInstance();


    public final NavigationListenerGroup navigationEvents = new NavigationListenerGroup();

    /**
     * Holds the route being shown; showNavigationUi stores each accepted route here and the
     * progress callbacks read it back.
     */
    public AppNavigationState routeSession = AppNavigationState.getInstance();

    /**
     * Set to null by onHide; progress updates then skip drawing the user marker but still update
     * the route.
     */
    public MapScreenView routeUi;

    public PreferenceStore settingsStore;

    /**
     * Set when a route is asked for before any location exists; the next onLocationUpdate computes
     * the route to destinationPoint and clears it. Permission denial and building unload also
     * clear it.
     */
    public boolean pendingRouteRequest = false;

    /**
     * True between a positioning permission request and its result; while set, onBuildingUnloaded
     * keeps the route and the pending request.
     */
    public boolean positioningPermissionPending = false;

    /**
     * A null destinationId marks a non-POI destination, which buildNavigation tags LOCATION;
     * startRouteFor sets a non-null id only for a selected POI.
     */
    public String destinationId = "";
    public String destinationName = "";
    /**
     * EMPTY_INDOOR means no destination: shouldRecalculate then refuses every route, and
     * stopNavigation resets to it.
     */
    public Point destinationPoint = Point.EMPTY_INDOOR;


    /**
     * Receives results from requestRoute; onSuccess, onDestinationReached and onFailure hop to the
     * main executor, while onProgress and onUserOutsideRoute run on the caller's thread under this
     * callback's lock.
     */
    public NavigationController.RouteCallback navigationListener = new NavigationController.RouteCallback() {
        @Override
        public void onSuccess(Route route) {
            getTag();
            // The route is wrapped as a NavigationState and is shown only if it still matches the
            // current destination (see shouldRecalculate).
            MainExecutors.getMainExecutor().execute(() -> RouteNavigator.this.showRoute(NavigationState.fromRoute(route)));
        }

        @Override
        public void onDestinationReached() {
            getTag();
            // Passing true shows the route finished message before stopping with
            // DESTINATION_REACHED.
            MainExecutors.getMainExecutor().execute(() -> RouteNavigator.this.notifyDestinationReached(true));
        }

        @Override
        public void onFailure(Error error) {
            getTag();
            MainExecutors.getMainExecutor().execute(() -> RouteNavigator.this.handleRouteError(error));
        }

        @Override
        public synchronized void onProgress(NavigationProgress progress) {
            getTag();

            if (progress == null) {
                getTag();
                return;
            }

            NavigationState currentNavigation = routeSession.getRoute();
            if (currentNavigation == null) {
                getTag();
                return;
            }

            Location lastLocation = positionManager.getLastLocation();
            if (lastLocation != null) {
                Location closestLocationInRouteUpdates = progress.getClosestLocationInRoute();
                // The snapped route location is drawn only when it is high quality and the user is
                // on the route, or when it lies on another floor than the raw fix; otherwise the
                // raw last location is drawn.
                boolean hasHighQuality = closestLocationInRouteUpdates.getQuality() == Location.Quality.HIGH;
                boolean changedFloor = !lastLocation.getFloorIdentifier().equals(closestLocationInRouteUpdates.getFloorIdentifier());

                MapScreenView currentUi = routeUi;
                if (currentUi == null) {
                    // The view is hidden, so no marker is drawn.
                } else if ((hasHighQuality && !navigationManager.isOutsideRoute()) || changedFloor) {
                    currentUi.showUserMarker(closestLocationInRouteUpdates, routeSession.isNavigating());
                } else {
                    currentUi.showUserMarker(lastLocation, routeSession.isNavigating());
                }
                // The quality indicator always reflects the raw fix, not the snapped one.
                navigationView.showQuality(lastLocation.getQuality());
            }
            // Progress is recorded and the panel refreshed even without a location, though
            // updateRoute still drops the state if its destination changed; camera follow is then
            // switched off.
            currentNavigation.updateProgress(progress);
            updateRoute(currentNavigation);
            currentNavigation.setCameraFollowing(false);
        }

        @Override
        public synchronized void onUserOutsideRoute() {
            getTag();
            NavigationState currentNavigation = routeSession.getRoute();
            Location userLocation = positionManager.getLastLocation();

            if (userLocation == null || currentNavigation == null) {
                getTag();
                return;
            }

            // Off-route outdoors cancels the route with a message; indoors it requests a new route
            // from the user's location to the same destination, reusing navigationListener.
            if (userLocation.isOutdoor()) {
                navigationView.showDirectionsNotAvailableInOutdoorMessage();
                RouteNavigator.this.cancelNavigation();
                return;
            }

            computeRoute(userLocation, currentNavigation.getDestination());
        }
    };



    public RouteNavigator( RouteView navigationView, NavigationController navigationManager, LocationTracker positionManager, MapScreenView routeUi, PreferenceStore settingsStore, LibrarySettings librarySettings) {
        this.navigationView = navigationView ;
        this.positionManager = positionManager;
        this.navigationManager = navigationManager;
        this.routeUi = routeUi;
        this.settingsStore = settingsStore;
        this.librarySettings = librarySettings;

    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onMapUnloaded() {
        navigationView.showCenterViewButton();
    }

    @Override
    public void onMapStart() {
    }

    @Override
    public void onMapResume() {
        // Resuming the map cancels the current route.
        cancelNavigation();
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean isReady() {
        // Returns true only when a route was running, after cancelling it; otherwise nothing
        // changes.
        if (isNavigating()) {
            cancelNavigation();
            return true;
        }

        return false;
    }

    @Override
    public void onHide() {
        routeUi = null;
    }

    /**
     * Starts a route to the active building's selection; with positioning stopped and the global
     * positioning setting on it shows the outdoor message instead, and a missing context or active
     * building does nothing.
     */
    @Override
    public void onFirst() {
        Context context = navigationView.getRouteContext();
        if (context == null) {
            return;
        }

        if (!positionManager.isRunning() && PreferenceStore.create(context).isGlobalPositioning()) {
            navigationView.showDirectionsNotAvailableInOutdoorMessage();
            return;
        }

        MapState building = buildingHolder.getActiveBuilding();
        if (building == null) {
            return;
        }

        startRouteFor(building);
    }

    /**
     * Destination choice, in order: a selected POI whose identifier is not "-1", then ready
     * calibration data under the custom route name, then the calibrator's selected POI; with none
     * the call returns silently. Only the first case sets destinationId, so the others become
     * LOCATION destinations.
     */
    public synchronized void startRouteFor(MapState building) {
        Context context = navigationView.getRouteContext();

        if (context == null) {
            return;
        }

        PoiSelection poiSelection = building.getPoi();
        String name;
        Point coordinate;
        String poiId;

        if (poiSelection != null && !poiSelection.selectedPoi.getIdentifier().equals("-1")) {

            poiId = poiSelection.selectedPoi.getIdentifier();
            coordinate = poiSelection.selectedPoi.getPosition();
            name = poiSelection.selectedPoi.getName();
        } else if (building.isCalibrationReady()) {
            coordinate = building.getCalibrationData().toPoint();
            poiId = null;
            name = context.getString(R.string.zaltaren_custom_route);
        } else {
            if (building.positionCalibrator.getSelectedPoi() == null) {
                return;
            }
            poiId = null;
            coordinate = building.positionCalibrator.getSelectedPoi().selectedPoi.getPosition();
            name = building.positionCalibrator.getSelectedPoi().selectedPoi.getName();
        }

        destinationId = poiId;
        destinationName = name;
        this.destinationPoint = coordinate;

        // Listeners hear REQUESTED before any location check, so they are told even when the route
        // is deferred or refused for being outdoors.
        Navigation pendingNavigation = buildNavigation(Navigation.Status.REQUESTED, null);
        navigationEvents.notifyNavigationRequested(pendingNavigation);

        Location lastLocation = positionManager.getLastLocation();
        // Without a location the request is parked; if positioning is also not running, listeners
        // get notifyStopped too.
        if (lastLocation == null) {
            if (!positionManager.isRunning()) {
                navigationEvents.notifyStopped();
            }

            this.destinationPoint = coordinate;

            pendingRouteRequest = true;
            return;
        }

        // An outdoor fix only shows the outdoor message; no route is requested.
        if (lastLocation.isOutdoor()) {
            navigationView.showDirectionsNotAvailableInOutdoorMessage();

        } else {
            pendingRouteRequest = false;
            computeRoute(lastLocation, coordinate);
        }
    }

    @Override
    public void onComputePosition() {
    }

    @Override
    public void onCameraIdle() {
    }


    @Override
    public void onUserNotInBuilding() {
        cancelNavigation();
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Only the first location after a deferred request triggers computeRoute; the flag is
        // cleared after the call.
        if (pendingRouteRequest) {
            computeRoute(location, this.destinationPoint);
            pendingRouteRequest = false;
        }

    }

    /**
     * Routes to the center of the event's conversion circle under the event name; nothing happens
     * without a conversion or a known location, and destinationId is left as it was.
     */
    @Override
    public synchronized void onPositionReceived(ZaltarenEventWrapper zaltarenEventWrapper) {
        Circle point = zaltarenEventWrapper.event.getConversion();
        if (point == null) {
            return;
        }
        Location lastLocation = positionManager.getLastLocation();
        if (lastLocation == null) {
            return;
        }
        destinationPoint = point.getCenter();
        destinationName = zaltarenEventWrapper.getName();
        computeRoute(lastLocation, destinationPoint);
    }

    @Override
    public void onPositionUpdated(ZaltarenEventWrapper zaltarenEventWrapper) {
    }

    @Override
    public void onCameraChanged(float i, LatLng ignored2, float ignored, float ignored3, int p) {
        navigationView.showCenterViewButton();
    }

    @Override
    public void onMapClicked(LatLng latLng) {
    }

    @Override
    public void onFloorChanged(int floorIdentifier) {
    }

    @Override
    public void onLevelToggled(int floorIdentifier, boolean visible) {
    }

    @Override
    public void onCustomPoiAdded(CustomPoi customPoi) {

    }

    @Override
    public void onCustomPoiAddedToLevel(CustomPoi customPoi, MapState mapState) {
    }

    @Override
    public void onCustomPoiUpdated(int buildingId, int customPoiId, MapState mapState, boolean selected) {
    }

    @Override
    public void onPositionSelected(int buildingId, int customPoiId, LatLng position) {
    }

    @Override
    public void onViewportChanged(int buildingId, int customPoiId, int floorId) {
    }

    @Override
    public void onCustomPoiRemoved(CustomPoi customPoi) {
    }

    @Override
    public void onCustomPoiRemovedById(int customPoiId) {
    }

    @Override
    public void onCustomPoiVisibilityChanged(int customPoiId, boolean visible) {
    }

    @Override
    public void onCustomPoiSelectionChanged(CustomPoi customPoi, boolean selected) {
    }

    @Override
    public void onNavigationStopped() {
        navigationView.hideCenterViewButton();
    }

    /**
     * Reads the accessibility and floor-change preferences, then returns silently when either end
     * is outdoor or the tracker reports the user outside the building. Otherwise TTS is
     * initialised and the request goes out with navigationListener, whose callbacks drive the rest
     * of the flow.
     */
    public void computeRoute(Location fromLocation, Point toCoordinate) {
        DirectionsRequest.AccessibilityMode accessibilityMode = PreferenceStore.create(navigationView.getRouteContext()).getAccessibilityMode();
        boolean minimizeFloorChanges = PreferenceStore.create(navigationView.getRouteContext()).isDirectionsMinimizeFloorChanges();

        if (fromLocation.isOutdoor() || toCoordinate.isOutdoor()) {
            return;
        }
        if (LocationTracker.getInstance().getState() == LocationTracker.TrackingState.USER_NOT_IN_BUILDING) {
            return;
        }
        navigationView.initTTS();
        boolean textToSpeech = settingsStore.isSpeechEnabled();
        navigationManager.requestRoute(fromLocation, toCoordinate, accessibilityMode, minimizeFloorChanges, textToSpeech, navigationListener);
    }

    /**
     * Stopping with CANCELED and no error notifies listeners only when the controller has an
     * active route.
     */
    public synchronized void cancelNavigation() {
        stopNavigation(Navigation.Status.CANCELED, null);
    }

    @Override
    public void onSecond() {
        cancelNavigation();
    }

    @Override
    public void positioningModuleStartReloadPositioningData() {
    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState building) {
    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState building) {
    }

    /**
     * Ignored while a positioning permission request is pending; otherwise drops any deferred
     * request and cancels the route. The building argument is not read, so onPositioningStopped
     * passes null.
     */
    public void onBuildingUnloaded(MapState building) {
        if (!positioningPermissionPending) {
            pendingRouteRequest = false;
            cancelNavigation();
        }
    }

    @Override
    public void onPositioningPermissionsRequested() {
        positioningPermissionPending = true;
    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult authorized) {
        // Only a denial drops a deferred route; a grant leaves it to fire on the next location
        // update.
        if (authorized == PermissionCallback.PermissionResult.DENIED) {
            pendingRouteRequest = false;
        }
        positioningPermissionPending = false;
    }

    @Override
    public void onPositioningStopped() {
        onBuildingUnloaded(null);
    }

    /**
     * Does nothing when no route is shown, so an arrival after cancelling shows no message.
     */
    public void notifyDestinationReached(boolean showAlert) {
        NavigationState currentNavigation = routeSession.getRoute();
        if (currentNavigation == null) {
            return;
        }

        if (showAlert) {
            navigationView.showRouteFinishedMessage();
        }

        stopNavigation(Navigation.Status.DESTINATION_REACHED, null);
    }

    /**
     * The snapshot is built before the controller stops and the destination fields reset, so it
     * carries the destination the route had; listeners are notified only if a route was active or
     * an error was given.
     */
    public synchronized void stopNavigation(Navigation.Status status, NavigationError error) {
        Navigation navigation = null;
        if (navigationManager.isRouteActive() || error != null) {
            navigation = buildNavigation(status, null);
        }

        navigationView.hideUserInterface();
        navigationManager.stopNavigation();

        destinationName = "";
        destinationPoint = Point.EMPTY_INDOOR;

        navigationView.onRouteStopped();

        if (navigation == null) {
            return;
        }

        // The status decides the listener event; other statuses notify nothing.
        switch (status) {
            case ERROR:
                navigationEvents.notifyNavigationError(error, navigation);
                break;
            case DESTINATION_REACHED:
                navigationEvents.notifyNavigationArrived(navigation);
                break;
            case CANCELED:
                navigationEvents.notifyNavigationCanceled(navigation);
                break;
            default:
                break;

        }
    }

    @Override
    public void onStateReset() {
    }

    /**
     * Codes 3011, 3021, 3041 and 3051 each show their own view message; every code, listed or not,
     * then stops the route with ERROR and the converted error.
     */
    public void handleRouteError(Error error) {
        new StringBuilder().append("onFailure: ").append(error);
        int code = error.getCode();
        switch (code) {
            case 3011:
                navigationView.showErrorCalculating();
                break;
            case 3021:
                navigationView.showRouteNotFound();
                break;
            case 3041:
                navigationView.showGraphNotFound();
                break;
            case 3051:
                navigationView.showGraphBetweenTwoPointsNotFound();
                break;
        }
        SdkNavigationError sdkNavigationError = SdkNavigationError.fromSdkError(error);
        stopNavigation(Navigation.Status.ERROR, sdkNavigationError);
    }



    /**
     * The route argument is null in the REQUESTED and stop snapshots and is set only by
     * updateRoute.
     */
    public Navigation buildNavigation(Navigation.Status status, Route route) {
        return new NavigationTarget(
            (destinationId != null) ? Destination.Category.POI : Destination.Category.LOCATION,
            destinationPoint,
            status,
            destinationId,
                destinationName,
            route
        );
    }

    public void setRequestModifier(RequestInterceptors modifier) {
        navigationManager.setRequestModifier(modifier);
    }

    public void addNavigationListener(NavigationEventListener listener) {
        navigationEvents.addListener(listener);
    }

    public boolean isNavigating() {
        return routeSession.isNavigating();
    }

    /**
     * The parameter is stored as the text-to-speech preference, which showNavigationUi combines
     * with isSpeechEnabled.
     */
    @Override
    public void setVisible(boolean visibleOutdoors) {
        settingsStore.setTextToSpeech(visibleOutdoors);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUpdate() {
        navigationEvents.notifyPaused();
    }

    /**
     * Returns true when the route should be dropped rather than shown: positioning not running, no
     * destination set, or the route's destination differing from destinationPoint. A late result
     * for an earlier destination, after the user picked a new one, is ignored this way.
     */
    public boolean shouldRecalculate(NavigationState navigation) {
        return !positionManager.isRunning() || destinationPoint.equals(Point.EMPTY_INDOOR)
                || !navigation.getDestination().equals(destinationPoint);
    }

    /**
     * Stores the route and opens the navigation UI in its calculating state, then sends cleared
     * and paused events to listeners.
     */
    public synchronized void showRoute(NavigationState navigation) {
        if (shouldRecalculate(navigation)) {
            return;
        }
        showNavigationUi(navigation);
        navigationView.showCalculating(destinationName);
        navigationEvents.notifyCleared();
        navigationEvents.notifyPaused();
    }



    /**
     * Refreshes the panel with distance, duration, arrival time and the current and next
     * indications, then attaches a STARTED snapshot with the route to the state and publishes it
     * as a route event.
     */
    public synchronized void updateRoute(NavigationState navigation) {

        if (shouldRecalculate(navigation)) {
            return;
        }
        showNavigationUi(navigation);
        navigationView.update(destinationName, formatDistance(navigation), formatDuration(navigation), formatArrivalTime(navigation),
                navigation.getCurrentIndication(), navigation.getNextIndication());
        navigation.setNavigation(buildNavigation(Navigation.Status.STARTED, navigation.getRoute()));
        navigationEvents.notifyRouteEvent(navigation);
    }

    public String formatDistance(NavigationState navigation) {
        // Rounds up to whole metres but prints one decimal, so 12.3 m to the goal shows as "13.0
        // m" in a locale using a dot.
        return String.format(Locale.getDefault(), "%.1f m", Math.ceil(navigation.getDistanceToGoal()));
    }

    /**
     * Uses the same 84 metres-per-minute divisor as formatArrivalTime; 200 m gives ceil(200 / 84)
     * = 3, shown as "3.0 min".
     */
    public String formatDuration(NavigationState navigation) {
        // Duration calculated using a 5km/h speed by default.
        return String.format(Locale.getDefault(), "%.1f min", Math.ceil((navigation.getDistanceToGoal()) / 84));
    }

    public String formatArrivalTime(NavigationState navigation) {
        // Duration calculated using a 5km/h speed by default.
        double duration = Math.ceil((navigation.getDistanceToGoal()) / 84);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // The rounded minutes are added to the current time, so 200 m to the goal at 14:58 gives
        // 15:01.
        cal.add(Calendar.MINUTE, (int) duration);

        Object[] objects = new Object[1];
        objects[0] = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime());
        return String.format(Locale.getDefault(), "%s", objects);
    }

    /**
     * Stores the route in the session, then picks what to display: speech needs both
     * isSpeechEnabled and isTextToSpeech, and indications come from the preference store only
     * while the feature flag is on, otherwise from the library settings.
     */
    public void showNavigationUi(NavigationState navigation) {
        routeSession.setRoute(navigation);
        boolean navigationMapActions = settingsStore.isShowIndications();
        boolean navigationMapTextToSpeech = settingsStore.isSpeechEnabled() && settingsStore.isTextToSpeech();
        if (!FeatureFlags.isFeatureEnabled()) {
            navigationMapActions = librarySettings.isShowNavigationIndications();
        }

        new StringBuilder().append(librarySettings.isShowNavigationIndications()).append("");
        navigationView.showUserInterface(navigationMapTextToSpeech, navigationMapActions);
    }

}
