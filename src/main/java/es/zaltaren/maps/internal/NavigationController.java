/*
 * Shared controller that requests a route from the DirectionsManager and then starts navigation
 * updates for it from the NavigationManager, reporting to one RouteCallback. The setters must
 * supply settings, both managers and the navigation host before requestRoute is called.
 * requestRoute and stopNavigation silently return when either manager is missing, while settings
 * and the host are used without null checks. Route state (callback, request id, active and
 * outside-route flags) is shared between requestRoute, the asynchronous directions and navigation
 * handlers, onUpdate and stopNavigation.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsManager;
import es.zaltaren.sdk.directions.DirectionsModifier;
import es.zaltaren.sdk.directions.DirectionsOptions;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.directions.TagModifier;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationParametersUpdate;
import es.zaltaren.sdk.location.LocationParametersUpdateListener;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationManager;
import es.zaltaren.sdk.navigation.NavigationRequest;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;

/**
 * Wrapper singleton class that handles indoor routing, needs {@link NavigationTracker} and
 * {@link PreferenceStore} to function properly.
 * Holds a navigation manager and a directions manager.
 */
public class NavigationController implements NavigationTracker.ProgressListener {
    /**
     * Incremented each time location parameters are sent, both when a route starts and when it
     * stops, so every update carries a new id.
     */
    private int routeId = 0;

    private PreferenceStore settings;
    /**
     * Set by onUserOutsideRoute, and cleared by progress events and by every requestRoute.
     */
    private boolean outsideRoute;
    private NavigationTracker navigationHost;
    private NavigationManager navigationManager;
    private DirectionsManager directionsManager;
    private RouteCallback routeCallback;
    private RequestInterceptors requestModifier;
    /**
     * True from requestRoute until stopNavigation. stopNavigation returns early while it is false.
     */
    private boolean routeActive;

    /**
     * Incremented by every requestRoute, so only the latest directions result is handled.
     */
    private int directionsRequestId = 0;

    /**
     * Merges navigation events with the route result handler, so one object receives the route or
     * failure, progress, leaving the route and arrival.
     */
    public interface RouteCallback extends NavigationListener, Handler<Route> {

    }

    /**
     * Created eagerly when the class loads. getInstance always returns this object.
     */
    private static final NavigationController INSTANCE = new NavigationController();

    /**
     * Passed to requestNavigationUpdates. Its synchronized methods lock this listener object, not
     * the controller.
     */
    private NavigationListener navigationListener = new NavigationListener() {
        @Override
        public synchronized void onDestinationReached() {
            // routeCallback is null after stopNavigation, so events arriving late are dropped.
            if (null == routeCallback) {
                return;
            }
            routeCallback.onDestinationReached();
        }

        @Override
        public synchronized void onProgress(NavigationProgress progress) {
            outsideRoute = false;
            // Progress is sent to the host rather than to the callback. The callback receives it
            // through onUpdate once this controller is registered with the host.
            navigationHost.onProgress(progress);
        }

        @Override
        public synchronized void onUserOutsideRoute() {
            outsideRoute = true;
            if (null == routeCallback) {
                return;
            }
            routeCallback.onUserOutsideRoute();
        }
    };

    /**
     * @return software navigation singleton for the sdk wrapper.
     */
    public static NavigationController getInstance() {
        return INSTANCE;
    }

    /**
     * @param settings settings used to build the route and navigation requests.
     */
    public void setSettings(PreferenceStore settings) {
        this.settings = settings;
    }

    /**
     * Sets the software's engine navigation manager.
     *
     * @param navigationManager manager that is used to get position updates on route.
     */
    public void setNavigationManager(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    /**
     * @param directionsManager directions manager that is used to get a route.
     */
    public void setDirectionsManager(DirectionsManager directionsManager) {
        this.directionsManager = directionsManager;
    }

    /**
     * @param host the navigation host that handles navigation over routes.
     */
    public void setNavigationHost(NavigationTracker host) {
        this.navigationHost = host;
    }

    /**
     * @param requestModifier component that allows to modify the internal requests.
     */
    public void setRequestModifier(RequestInterceptors requestModifier) {
        this.requestModifier = requestModifier;
    }

    /**
     * @param newLocation new location event from a location provider (e.g. LocationManager)
     */
    public void updateLocation(Location newLocation) {
        // Locations are dropped silently until both managers have been set.
        if (null == directionsManager) {
            return;
        }
        if (null == navigationManager) {
            return;
        }
        navigationManager.updateWithLocation(newLocation);
    }

    /**
     * Requests a route.
     *
     * @param from          starting position.
     * @param to            destination of the route.
     * @param accessibility accessibility mode of the route.
     * @param minimize      true to request less floor changes.
     * @param callback      route callback.
     */
    public synchronized void requestRoute(
            final Location from,
            Point to,
            final DirectionsRequest.AccessibilityMode accessibility,
            final boolean minimize,
            boolean allowCrossBuilding,
            final RouteCallback callback) {
        // This reset happens before the null checks, so even an ignored request clears the
        // outside-route flag.
        outsideRoute = false;
        if (null == directionsManager) {
            return;
        }
        if (null == navigationManager) {
            return;
        }
        // From here the request is committed: the route is marked active and this controller is
        // registered for the host's progress.
        routeActive = true;
        navigationHost.addListener(this);
        // Example: requests made in turn get ids 1 and 2, and a result for id 1 that arrives after
        // request 2 fails the id check and is ignored.
        final int requestId = ++directionsRequestId;
        routeCallback = callback;
        // Updates from any earlier route are stopped before the new directions are requested.
        navigationManager.removeUpdates();

        ArrayList<TagModifier> tagsToPriorize = new ArrayList<>();
        ArrayList<TagModifier> tagsToAvoid = new ArrayList<>();

        // Both label lists are iterated directly, so settings must be set and must return non-null
        // lists.
        ArrayList<String> priorityLabels = settings.getPriorityLabels();
        ArrayList<String> avoidLabels = settings.getAvoidLabels();

        DirectionsOptions.Builder options = new DirectionsOptions.Builder();

        for (String label : priorityLabels) {
            // Empty labels are skipped, so a list containing only "" adds no modifier.
            if (!label.isEmpty()) {
                tagsToPriorize.add(new TagModifier.Builder().tag(label).build());
            }
        }

        for (String label : avoidLabels) {
            if (!label.isEmpty()) {
                tagsToAvoid.add(new TagModifier.Builder().tag(label).build());
            }
        }
        // A modifier is attached only when at least one non-empty label exists for it.
        if (tagsToPriorize.size() > 0) {
            options.prioritizeModifier(new DirectionsModifier.Builder()
                    .action(DirectionsModifier.Actions.PRIORITIZE)
                    .tags(tagsToPriorize)
                    .build());
        }
        if (tagsToAvoid.size() > 0) {
            options.avoidModifier(new DirectionsModifier.Builder()
                    .action(DirectionsModifier.Actions.AVOID)
                    .tags(tagsToAvoid)
                    .build());
        }

        // Create request builder
        DirectionsRequest.Builder drBuilder;

        // With no tags at all, a freshly built empty DirectionsOptions is used instead of the
        // shared options builder.
        if(tagsToAvoid.isEmpty() && tagsToPriorize.isEmpty()) {
            drBuilder = new DirectionsRequest.Builder()
                    .accessibilityMode(accessibility)
                    .minimizeFloorChanges(minimize)
                    .from(from)
                    .to(to)
                    .options(new DirectionsOptions.Builder().build());
        } else {
            drBuilder = new DirectionsRequest.Builder()
                    .accessibilityMode(accessibility)
                    .minimizeFloorChanges(minimize)
                    .from(from)
                    .to(to)
                    .options(options.build());
        }

        //Apply route builder interceptors
        DirectionsRequest directionsRequest = requestModifier != null
                ? requestModifier.applyDirectionsInterceptors(drBuilder)
                : drBuilder.build();

        // The result arrives asynchronously. The handler's synchronized methods lock the anonymous
        // handler, not the controller.
        directionsManager.requestDirections(directionsRequest, new Handler<Route>() {
            @Override
            public synchronized void onSuccess(final Route route) {
                // The result is discarded if navigation was stopped (callback cleared) or a newer
                // request has replaced this one.
                if (null == routeCallback || requestId != directionsRequestId) {
                    return;
                }
                // The callback receives the route before navigation updates are requested.
                routeCallback.onSuccess(route);
                // Interval and time settings are treated as seconds and converted to milliseconds:
                // an indications interval of 5 gives 5000L, and a floor-change time of 2.5 gives
                // (int) 2500. The round-indications value is truncated by the int cast, so 1.9
                // becomes 1.
                NavigationRequest.Builder builder = new NavigationRequest.Builder()
                        .route(route)
                        .ignoreLowQualityLocations(settings.isIgnoreLowQualityLocations())
                        .distanceToIgnoreFirstIndication(
                                settings.getNavigationDistanceToIgnoreFirstIndication())
                        .distanceToChangeIndicationThreshold(
                                settings.getNavigationDistanceToNextIndication())
                        .distanceToChangeFloorThreshold(
                                settings.getNavigationDistanceToChangeFloor())
                        .distanceToGoalThreshold(
                                settings.getNavigationDistanceToGoal())
                        .indicationsInterval(
                                1000L * settings.getNavigationIndicationsInterval())
                        .outsideRouteThreshold(
                                settings.getNavigationOutsideRouteThreshold())
                        .roundIndicationsStep(
                                (int) settings.getNavigationRoundIndications())
                        .timeToFirstIndication(
                                1000L * settings.getNavigationTimeFirstIndication())
                        .timeToIgnoreUnexpectedFloorChanges(
                                (int) (1000 * settings.getNavigationTimeIgnorePlantChanges()));

                //Send route to adjust location
                if (settings.isDirectionsUseRouteToAdjustLocation()) {
                    // This limits location estimates to the route: it uses the building of the
                    // request's start location, a new routeId and the route's points.
                    LocationParametersUpdate.Builder locationBuilder = new LocationParametersUpdate.Builder();
                    locationBuilder.buildingIdentifier(directionsRequest.getFrom().getBuildingIdentifier());
                    locationBuilder.locationDelimitedByRoute(true);
                    locationBuilder.routeId(++routeId);
                    locationBuilder.addRoutePoints(route.points());

                    // Both outcomes of the parameter update are ignored.
                    ZaltarenSdk.locationManager().updateLocationParameters(locationBuilder.build(), new LocationParametersUpdateListener() {
                        @Override
                        public void onApplied(LocationParametersUpdate locationParametersUpdate) {
                        }

                        @Override
                        public void onError(Error error) {
                        }
                    });
                }

                // Navigation interceptors, if set, build the navigation request. Updates go to
                // navigationListener, which feeds the host.
                NavigationRequest newBuilder = requestModifier != null ? requestModifier.applyNavigationInterceptors(builder) : builder.build();
                navigationManager.requestNavigationUpdates(newBuilder, navigationListener);
            }

            @Override
            public synchronized void onFailure(Error error) {
                // Stale or post-stop failures are dropped the same way as stale successes.
                if (null == routeCallback || requestId != directionsRequestId) {
                    return;
                }
                routeCallback.onFailure(error);
                // A failed route also stops navigation, which clears the callback, removes updates
                // and unregisters this controller from the host.
                stopNavigation();
            }
        });
    }

    @Override
    public void onUpdate(Location location, NavigationProgress progress) {
        if (null == routeCallback) {
            return;
        }
        if (null != progress) {
            routeCallback.onProgress(progress);
        }
    }

    /**
     * @return true if the user is currently outside the route.
     */
    public boolean isOutsideRoute() {
        // Not synchronized; it reflects the most recent navigation event or request.
        return outsideRoute;
    }

    /**
     * Indicates whether the route is active
     */
    public boolean isRouteActive() {
        return routeActive;
    }

    /**
     * Ends route navigation.
     */
    public synchronized void stopNavigation() {
        if (null == directionsManager) {
            return;
        }
        if (null == navigationManager) {
            return;
        }

        // Repeated calls become no-ops, so the route restriction is released only once per active
        // route.
        if(!routeActive) {
            return;
        }

        // Releases the route limit on location with locationDelimitedByRoute false and a new
        // routeId. No building or points are sent.
        if (settings.isDirectionsUseRouteToAdjustLocation()) {
            LocationParametersUpdate.Builder locationBuilder = new LocationParametersUpdate.Builder();
            locationBuilder.locationDelimitedByRoute(false);
            locationBuilder.routeId(++routeId);
            ZaltarenSdk.locationManager().updateLocationParameters(locationBuilder.build(), new LocationParametersUpdateListener() {
                @Override
                public void onApplied(LocationParametersUpdate locationParametersUpdate) {
                }

                @Override
                public void onError(Error error) {
                }
            });
        }


        // The callback is cleared first, so any directions result still in flight fails the null
        // check and stops.
        routeCallback = null;
        navigationManager.removeUpdates();
        navigationHost.removeListener(this);
        // If either manager is null, this method returns earlier and routeActive stays true.
        routeActive = false;
    }
}
