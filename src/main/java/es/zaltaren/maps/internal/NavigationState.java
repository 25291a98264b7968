package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.directions.RouteSegment;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.wayfinding.navigation.Navigation;

import java.util.List;

/**
 * NavigationState - Manages the state of a navigation session.
 * <p>
 * This class holds the current state of a navigation session, including
 * the route, current position, destination, and progress information.
 * </p>
 *
 */
public class NavigationState {

    public final Route route;
    public Navigation navigation;
    public Point currentPoint;
    public Point destination;
    public double distanceToGoal;
    public List<RouteSegment> segments;
    public Indication currentIndication;
    public Indication nextIndication;
    /**
     * Starts true, so a new session follows the user until told otherwise.
     */
    public boolean cameraFollowing = true;

    /**
     * Creates a new navigation state from a route.
     *
     * @param route the route to navigate
     */
    public NavigationState(Route route) {
        // The route stays fixed for the session; only the progress fields below change.
        this.route = route;
        this.currentPoint = route.getFrom();
        this.destination = route.getTo();
        // Distance starts from the route's first step, so the route must have one.
        this.distanceToGoal = route.getFirstStep().getDistanceToGoal();
        this.segments = route.getSegments();

        // With no indications both stay null. With one, only the current indication is set.
        List<Indication> indications = route.getIndications();
        if (!indications.isEmpty()) {
            this.currentIndication = indications.get(0);
        }
        if (indications.size() > 1) {
            this.nextIndication = indications.get(1);
        }
    }

    /**
     * Creates a new navigation state from a route.
     *
     * @param route the route to navigate
     * @return a new navigation state
     */
    public static NavigationState fromRoute(Route route) {
        return new NavigationState(route);
    }

    /**
     * Updates this state with navigation progress.
     *
     * @param progress the navigation progress update
     */
    public void updateProgress(NavigationProgress progress) {
        // Every progress field is replaced as given, including nulls; route and destination are
        // never touched here.
        this.currentPoint = progress.getClosestPointInRoute();
        this.distanceToGoal = progress.getDistanceToGoal();
        this.segments = progress.getSegments();
        this.currentIndication = progress.getCurrentIndication();
        this.nextIndication = progress.getNextIndication();
    }

    /**
     * Sets the navigation instance.
     *
     * @param navigation the navigation instance
     */
    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Sets whether the camera follows the user position.
     *
     * @param following whether camera should follow user position
     */
    public void setCameraFollowing(boolean following) {
        this.cameraFollowing = following;
    }

    // Getters

    public Route getRoute() {
        return route;
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    public Point getDestination() {
        return destination;
    }

    public double getDistanceToGoal() {
        return distanceToGoal;
    }

    public List<RouteSegment> getSegments() {
        return segments;
    }

    public Indication getCurrentIndication() {
        return currentIndication;
    }

    public Indication getNextIndication() {
        return nextIndication;
    }

    public boolean isCameraFollowing() {
        return cameraFollowing;
    }

    public Navigation getNavigation() {
        return navigation;
    }
}
