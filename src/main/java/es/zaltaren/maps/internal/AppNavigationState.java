/*
 * Holds navigation state shared across the process through one static instance: the current route,
 * its id, a navigating flag, a tracking flag and an integer state code. Route, route id and
 * navigating accessors are synchronized on that instance, while the tracking and state accessors
 * are not.
 */
package es.zaltaren.maps.internal;

public class AppNavigationState {

    public int state;
    /**
     * Starts as "-1", and clearRoute does not reset it because clearRoute only drops the route
     * object.
     */
    public String routeId = "-1";
    public NavigationState route;
    public boolean navigating;
    public boolean trackingEnabled = false;
    public static final AppNavigationState instance = new AppNavigationState();

    public static AppNavigationState getInstance() {
        return instance;
    }

    public synchronized void clearRoute() {
        this.route = null;
    }

    public synchronized void setRoute(NavigationState route) {
        this.route = route;
    }

    public synchronized void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public synchronized void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    public synchronized NavigationState getRoute() {
        return this.route;
    }

    public synchronized String getRouteId() {
        return this.routeId;
    }

    public boolean isActiveState(){
        return this.state == 1;
    }

    public synchronized boolean isNavigating() {
        return this.navigating;
    }

    public synchronized boolean hasRoute() {
        return this.route != null;
    }

    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }
}
