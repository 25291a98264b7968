/*
 * Holds the route and the tuning values that a navigation reads, filled either by the nested
 * builder or from a map of values through FromMapConverter. The builder edits a private template
 * request whose field initializers supply the defaults, and build() copies the template's values
 * into a new request, so every setting left untouched keeps its initial value. The route is kept
 * apart from the template and is the only field with a setter and without @FromMap, so a request
 * read from a map has no route until setRoute is called.
 */
package es.zaltaren.sdk.navigation;

import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.internal.FromMap;
import es.zaltaren.sdk.model.internal.FromMapConverter;

import java.util.Map;

/**
 * How to navigate a route: distances in metres and times in milliseconds that decide when the goal
 * is reached, when the user is off the route and when indications change.
 */
public class NavigationRequest {

    /**
     * Null until the builder's route(...) or setRoute provides one; the constructor takes it from
     * the builder rather than from the template.
     */
    private Route route;
    @FromMap
    private boolean ignoreLowQualityLocations;
    /**
     * Defaults to 0, like timeToFirstIndication and timeToIgnoreUnexpectedFloorChanges, and
     * ignoreLowQualityLocations defaults to false, because these fields have no initializer.
     */
    @FromMap
    private double distanceToIgnoreFirstIndication;
    @FromMap
    private double distanceToChangeIndicationThreshold = 3;
    @FromMap
    private double distanceToChangeFloorThreshold = 5;
    @FromMap
    private double distanceToGoalThreshold = 3;
    @FromMap
    private double outsideRouteThreshold = 5;
    @FromMap
    private double indicationsInterval = 5000;
    @FromMap
    private int roundIndicationsStep = 1;
    @FromMap
    private double timeToFirstIndication;
    @FromMap
    private int timeToIgnoreUnexpectedFloorChanges;

    /**
     * The builder creates its template with this, so the field initializers give the template its
     * defaults.
     */
    private NavigationRequest() {
    }

    /**
     * Copies each primitive setting from the template at build time, so later setter calls on the
     * same builder don't change requests already built; two builds give separate requests with
     * equal values.
     */
    private NavigationRequest(Builder builder) {
        route = builder.route;
        ignoreLowQualityLocations = builder.request.ignoreLowQualityLocations;
        distanceToIgnoreFirstIndication = builder.request.distanceToIgnoreFirstIndication;
        distanceToChangeIndicationThreshold = builder.request.distanceToChangeIndicationThreshold;
        distanceToChangeFloorThreshold = builder.request.distanceToChangeFloorThreshold;
        distanceToGoalThreshold = builder.request.distanceToGoalThreshold;
        outsideRouteThreshold = builder.request.outsideRouteThreshold;
        indicationsInterval = builder.request.indicationsInterval;
        roundIndicationsStep = builder.request.roundIndicationsStep;
        timeToFirstIndication = builder.request.timeToFirstIndication;
        timeToIgnoreUnexpectedFloorChanges = builder.request.timeToIgnoreUnexpectedFloorChanges;
    }

    /**
     * Reads the values the web map sends; the route is set afterwards.
     */
    public static NavigationRequest fromMap(Map<String, Object> map) throws IllegalArgumentException {
        return FromMapConverter.convert(map, NavigationRequest.class);
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public boolean ignoreLowQualityLocations() {
        return ignoreLowQualityLocations;
    }

    public double getDistanceToIgnoreFirstIndication() {
        return distanceToIgnoreFirstIndication;
    }

    public double getDistanceToChangeIndicationThreshold() {
        return distanceToChangeIndicationThreshold;
    }

    public double getDistanceToChangeFloorThreshold() {
        return distanceToChangeFloorThreshold;
    }

    public double getDistanceToGoalThreshold() {
        return distanceToGoalThreshold;
    }

    public double getOutsideRouteThreshold() {
        return outsideRouteThreshold;
    }

    public double getIndicationsInterval() {
        return indicationsInterval;
    }

    public int getRoundIndicationsStep() {
        return roundIndicationsStep;
    }

    public double getTimeToFirstIndication() {
        return timeToFirstIndication;
    }

    public int getTimeToIgnoreUnexpectedFloorChanges() {
        return timeToIgnoreUnexpectedFloorChanges;
    }

    @Override
    public String toString() {
        // Lists the route and the four distance thresholds only; the interval, rounding step,
        // times and the low-quality flag are left out.
        return "NavigationRequest{route=" + route
                + ", distanceToGoalThreshold=" + distanceToGoalThreshold
                + ", outsideRouteThreshold=" + outsideRouteThreshold
                + ", distanceToChangeIndicationThreshold=" + distanceToChangeIndicationThreshold
                + ", distanceToChangeFloorThreshold=" + distanceToChangeFloorThreshold + '}';
    }

    /**
     * Values not set keep the defaults of a new request: goal and indication changes within 3 m,
     * off the route past 5 m, floor changes within 5 m, an indication every 5000 ms.
     */
    public static class Builder {
        private Route route;
        /**
         * The template each setter writes to; values the caller never sets keep the initializers'
         * values.
         */
        private final NavigationRequest request = new NavigationRequest();

        public Builder route(Route route) {
            this.route = route;
            return this;
        }

        public Builder ignoreLowQualityLocations(boolean ignore) {
            request.ignoreLowQualityLocations = ignore;
            return this;
        }

        /**
         * Setters store the value as given, so zero or negative distances reach the request
         * unchanged.
         */
        public Builder distanceToIgnoreFirstIndication(double distance) {
            request.distanceToIgnoreFirstIndication = distance;
            return this;
        }

        public Builder distanceToChangeIndicationThreshold(double distance) {
            request.distanceToChangeIndicationThreshold = distance;
            return this;
        }

        public Builder distanceToChangeFloorThreshold(double distance) {
            request.distanceToChangeFloorThreshold = distance;
            return this;
        }

        public Builder distanceToGoalThreshold(double distance) {
            request.distanceToGoalThreshold = distance;
            return this;
        }

        public Builder outsideRouteThreshold(double distance) {
            request.outsideRouteThreshold = distance;
            return this;
        }

        public Builder indicationsInterval(double interval) {
            request.indicationsInterval = interval;
            return this;
        }

        public Builder roundIndicationsStep(int step) {
            request.roundIndicationsStep = step;
            return this;
        }

        public Builder timeToFirstIndication(double time) {
            request.timeToFirstIndication = time;
            return this;
        }

        public Builder timeToIgnoreUnexpectedFloorChanges(int time) {
            request.timeToIgnoreUnexpectedFloorChanges = time;
            return this;
        }

        /**
         * Example: new Builder().distanceToGoalThreshold(2).build() gives a goal threshold of 2, a
         * null route, and 0 for the first-indication distance and both times, as those have no
         * initializer.
         */
        public NavigationRequest build() {
            return new NavigationRequest(this);
        }
    }
}
