/*
 * Carries a route change for running positioning and can only be made through Builder. The private
 * constructor copies the building id, the flag and the route id, but it takes the builder's own
 * point list rather than a copy. An update therefore shares its points with the builder that made
 * it, and getRoutePoints returns that same list.
 */
package es.zaltaren.sdk.location;

import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A change to running positioning: whether locations are kept on a route, and which route (its
 * points, in a building, under an id).
 */
public class LocationParametersUpdate {

    private final String buildingIdentifier;
    private final boolean locationDelimitedByRoute;
    private final int routeId;
    private final List<Point> routePoints;

    private LocationParametersUpdate(Builder builder) {
        buildingIdentifier = builder.buildingIdentifier;
        locationDelimitedByRoute = builder.locationDelimitedByRoute;
        routeId = builder.routeId;
        routePoints = builder.routePoints;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public boolean isLocationDelimitedByRoute() {
        return locationDelimitedByRoute;
    }

    public int getRouteId() {
        return routeId;
    }

    public List<Point> getRoutePoints() {
        return routePoints;
    }

    /**
     * Fields left unset keep Java defaults: a null building, false for the route flag, route id 0
     * and an empty point list.
     */
    public static class Builder {
        private String buildingIdentifier;
        private boolean locationDelimitedByRoute;
        private int routeId;
        private final List<Point> routePoints = new ArrayList<>();

        public Builder buildingIdentifier(String buildingIdentifier) {
            this.buildingIdentifier = buildingIdentifier;
            return this;
        }

        public Builder locationDelimitedByRoute(boolean locationDelimitedByRoute) {
            this.locationDelimitedByRoute = locationDelimitedByRoute;
            return this;
        }

        public Builder routeId(int routeId) {
            this.routeId = routeId;
            return this;
        }

        /**
         * Appends, so calls add up: [a, b] then [c] gives [a, b, c]. Points added after build()
         * also show up in updates already built. A null list makes addAll throw
         * NullPointerException.
         */
        public Builder addRoutePoints(List<Point> routePoints) {
            this.routePoints.addAll(routePoints);
            return this;
        }

        public LocationParametersUpdate build() {
            return new LocationParametersUpdate(this);
        }
    }
}
