package es.zaltaren.sdk.navigation;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.utils.Handler;

/**
 * Guides the user along a route: it follows the user's locations and tells its listeners the
 * progress, when the user leaves the route and when the destination is reached.
 */
public interface NavigationManager {

    void requestNavigationUpdates(NavigationRequest request) throws IllegalArgumentException;

    /**
     * Computes the route first, then navigates along it.
     */
    void requestNavigationUpdates(NavigationRequest navigationRequest, DirectionsRequest directionsRequest,
                                  Handler<Route> handler) throws IllegalArgumentException;

    /**
     * Navigates with the given listener as the only one.
     */
    void requestNavigationUpdates(NavigationRequest request, NavigationListener listener)
            throws IllegalArgumentException;

    void addNavigationListener(NavigationListener listener) throws IllegalArgumentException;

    void removeNavigationListener(NavigationListener listener) throws IllegalArgumentException;

    void removeAllNavigationListeners();

    /**
     * @return whether navigation was running.
     */
    boolean removeUpdates();

    boolean isRunning();

    /**
     * @return whether the location was used.
     */
    boolean updateWithLocation(Location location);
}
