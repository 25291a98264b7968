/*
 * Holds one computed route: the request, its ordered steps and the points derived from them,
 * indications, floor and building info, and restrictions. The constructors reject a missing
 * request, steps or floors, copy the steps with ListCopier and build points from them. The Parcel
 * constructor rebuilds points from the parceled steps instead. indicationForNextStep maps a node
 * index to the following indication through the indications' step ranges. toMap exports steps,
 * points, segments and endpoints as nested maps, and the Builder gathers the same arguments for
 * the validating constructor.
 */
package es.zaltaren.sdk.model.directions;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.internal.ListCopier;
import es.zaltaren.sdk.internal.RouteGraph;
import es.zaltaren.sdk.internal.RouteInfo;
import es.zaltaren.sdk.internal.ZaltarenSdkUtils;
import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Route implements RouteGraph<Point, RouteStep>, Parcelable, MapperInterface {


    /**
     * The DirectionsRequest that generated this route
     */
    public DirectionsRequest request;


    /**
     * An ordered list of all the {@link es.zaltaren.sdk.model.cartography.Point}s that belong to
     * this route. One point will be the destination of one step and the origin of the
     * next.
     */
    public List<Point> points;

    /**
     * A list of the computed directions. It has one step for every route direction (from point
     * to point)
     */
    public List<RouteStep> steps;

    /**
     * A list of the computed indications related to the route.
     */
    public List<Indication> indications;

    /**
     * Creation time in milliseconds, truncated to an int.
     */
    public int timestamp;

    /**
     * Auxiliary route info.
     */
    public RouteInfo routeInfo;

    /**
     * List of restrictions.
     */
    public List<Restriction> restrictions = new ArrayList<>();

    /**
     * True only when the request's mode is ONLY_ACCESSIBLE.
     */
    @Deprecated
    public boolean isAccessible() {
        return request.getAccessibilityMode() == DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE;
    }

    public Route(DirectionsRequest request,
                 List<RouteStep> steps,
                 List<Indication> indications,
                 Building building,
                 Collection<Floor> buildingFloors) {
        // request, steps and floors must be present and non-empty, while building and indications
        // may be null. Non-empty steps let getFirstStep and getLastStep index the list directly.
        if (request == null) {
            throw new IllegalArgumentException("request was null");
        }
        if (steps == null) {
            throw new IllegalArgumentException("steps was null");
        }
        if (steps.size() == 0) {
            throw new IllegalArgumentException("steps was empty");
        }
        if (buildingFloors == null) {
            throw new IllegalArgumentException("buildingFloors was null");
        }
        if (buildingFloors.size() == 0) {
            throw new IllegalArgumentException("buildingFloors was empty");
        }
        // A null indications list becomes an empty list, so indicationForNextStep and toMap can
        // iterate it.
        this.indications = indications == null ? new ArrayList<Indication>() : indications;
        this.request = request;
        this.steps = ListCopier.copy(steps);
        this.routeInfo = new RouteInfo(buildingFloors, building);

        // Points are built from the steps argument, not from the copy stored above.
        points = ListCopier.copy(ZaltarenSdkUtils.buildRoutePointsOnly(steps));
        // The int cast keeps only the low 32 bits of the epoch milliseconds, so the value can be
        // negative. It takes part in equals and hashCode.
        timestamp = (int) System.currentTimeMillis();

    }

    public Route(DirectionsRequest request,
                 List<RouteStep> steps,
                 List<Indication> indications,
                 Building building,
                 Collection<Floor> buildingFloors,
                 List<Restriction> restrictions) {

        // Replaces the empty default list. Route.Builder passes null when restrictions() was never
        // called, so restrictions is null in that case.
        this(request, steps, indications, building, buildingFloors);
        this.restrictions = restrictions;
    }


    /**
     * The endpoints come from the request, not from the points list.
     */
    public Point getFrom() {
        return request.getFrom();
    }


    public Point getTo() {
        return request.getTo();
    }

    public DirectionsRequest getRequest() {
        return request;
    }


    public List<Point> getPoints() {
        return points;
    }

    /**
     * Returns the same list object as getPoints.
     */
    public Collection<Point> getNodes() {
        return points;
    }

    @Override
    public Collection<RouteStep> getEdges() {
        return steps;
    }

    /**
     * Recomputed on every call by splitting the points by floor.
     */
    public List<RouteSegment> getSegments() {
        return ZaltarenSdkUtils.splitByFloor(points);
    }


    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * Gets a step by its 1-based position.
     *
     * @return the step, or null if the position is out of range.
     */
    public RouteStep getStep(int position) {
        // Positions are 1-based: position 1 returns steps.get(0), and 0 or size + 1 return null.
        if (position >= 1 && position <= steps.size()) {
            return steps.get(position - 1);
        }
        return null;
    }

    public RouteStep getFirstStep() {
        return steps.get(0);
    }

    public RouteStep getLastStep() {
        return steps.get(steps.size() - 1);
    }

    /**
     * Scans every indication except the last and returns the one after the first whose inclusive
     * step range holds nodeIdx. For ranges [0–2], [3–5], [6–6], nodeIdx 4 returns the third
     * indication, while nodeIdx 6 returns END because the last entry has no successor. A list of
     * size 0 or 1 always returns END.
     */
    public Indication indicationForNextStep(int nodeIdx) {
        for (int i = 0; i < indications.size() - 1; i++) {
            if (nodeIdx >= indications.get(i).getStepIdxOrigin() &&
                    nodeIdx <= indications.get(i).getStepIdxDestination()) {
                return indications.get(i + 1);
            }
        }
        return Indication.END;
    }

    /**
     * Builds the ordered list of points: the origin of the first step followed by the
     * destination of every step.
     */
    public List<Point> points() {
        // Rebuilt on each call. For example, steps A→B and B→C give [A, B, C].
        ArrayList<Point> routePoints = new ArrayList<>();
        for (int i = 0; i < getSteps().size(); i++) {
            RouteStep step = getSteps().get(i);
            if (i == 0) {
                routePoints.add(step.getFrom());
            }
            routePoints.add(step.getTo());
        }
        return routePoints;
    }


    public List<Indication> getIndications() {
        return indications;
    }

    /**
     * Gets the route information regarding the building and floors it spans.
     *
     * @return a simplified Route object with useful info about the route.
     */
    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    /**
     * Gets the list of restrictions.
     *
     * @return the list of restrictions.
     */
    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    /**
     * The total distance of this route.
     */
    public double getDistance() {
        // Taken from the first step's distance to goal rather than summed over the steps.
        return getFirstStep().getDistanceToGoal();
    }

    /**
     * Gets the accessibility mode set in the route options.
     *
     * @return the requested accessibility mode.
     */
    public DirectionsRequest.AccessibilityMode getAccessibilityMode() {
        return request.getAccessibilityMode();
    }

    @Override
    public String toString() {
        return "Route{" +
                "request=" + request +
                ", points=" + points +
                ", steps=" + steps +
                ", indications=" + indications +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Returns the time when this object was created.
     * @return timestamp
     */
    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the request, steps, indications, timestamp and routeInfo. Restrictions and
        // points are not written, and the Parcel constructor must read these in the same order.
        dest.writeParcelable(this.request, flags);
        dest.writeTypedList(this.steps);
        dest.writeTypedList(this.indications);
        dest.writeInt(this.timestamp);
        dest.writeParcelable(this.routeInfo, flags);
    }

    /**
     * Points are rebuilt as each step's origin followed by the last step's destination, and
     * restrictions keep the empty default. At least one step must have been parceled, because
     * getLastStep indexes the list.
     */
    public Route(Parcel in) {
        this.request = in.readParcelable(DirectionsRequest.class.getClassLoader());
        this.steps = in.createTypedArrayList(RouteStep.CREATOR);
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.timestamp = in.readInt();
        this.routeInfo = in.readParcelable(RouteInfo.class.getClassLoader());

        List<Point> pointsFromSteps = new ArrayList<>(steps.size() + 1);
        for (RouteStep step : steps) pointsFromSteps.add(step.getFrom());
        pointsFromSteps.add(getLastStep().getTo());
        points = ListCopier.copy(pointsFromSteps);
    }

    /**
     * Compares request, points, steps, indications, timestamp and routeInfo null-safely;
     * restrictions are not compared. Two routes built from the same data differ when their
     * truncated timestamps differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Route route = (Route) o;

        if (request != null ? !request.equals(route.request) : route.request != null) return false;
        if (points != null ? !points.equals(route.points) : route.points != null) return false;
        if (steps != null ? !steps.equals(route.steps) : route.steps != null) return false;
        if (indications != null ?
                !indications.equals(route.indications) :
                route.indications != null) {
            return false;
        }
        if (timestamp != route.timestamp) {
            return false;
        }
        return routeInfo != null ?
                routeInfo.equals(route.routeInfo) :
                route.routeInfo == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, so equal routes hash alike.
        int result = request != null ? request.hashCode() : 0;
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (steps != null ? steps.hashCode() : 0);
        result = 31 * result + (indications != null ? indications.hashCode() : 0);
        result = 31 * result + timestamp;
        result = 31 * result + (routeInfo != null ? routeInfo.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {return new Route(source);}

        @Override
        public Route[] newArray(int size) {return new Route[size];}
    };

    /**
     * Overwrites the creation timestamp, which changes the results of equals and hashCode.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Map<String, Object> toMap() {

        HashMap<String, Object> map = new HashMap<>();

        // getEdges and getSteps return the same list, so "edges" and "steps" hold equal content;
        // the same holds for "nodes" and "points".
        ArrayList<Map<String, Object>> edges = new ArrayList<Map<String, Object>>();
        for (RouteStep routeStep : getEdges()) {
            edges.add(routeStep.toMap());
        }

        ArrayList<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        for (RouteStep routeStep : getSteps()) {
            steps.add(routeStep.toMap());
        }

        ArrayList<Map<String, Object>> indications = new ArrayList<Map<String, Object>>();
        for (Indication indication : getIndications()) {
            indications.add(indication.toMap());
        }

        ArrayList<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Point point : getNodes()) {
            nodes.add(point.toMap());
        }

        ArrayList<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
        for (Point point : getPoints()) {
            points.add(point.toMap());
        }

        ArrayList<Map<String, Object>> segments = new ArrayList<Map<String, Object>>();
        for (RouteSegment segment : getSegments()) {
            segments.add(segment.toMap());
        }

        map.put("edges", edges);
        // Needs non-empty steps and request endpoints; "to" and "TO" receive equal maps.
        map.put("firstStep", getFirstStep().toMap());
        map.put("from", getFrom().toMap());
        map.put("indications", indications);
        map.put("lastStep", getLastStep().toMap());
        map.put("nodes", nodes);
        map.put("points", points);
        map.put("segments", segments);
        map.put("to", getTo().toMap());
        map.put("TO", getTo().toMap());
        map.put("steps", steps);
        return map;
    }

    /**
     * No checks run until build, which goes through the six-argument constructor. That constructor
     * throws IllegalArgumentException when request, steps or floors are missing or empty.
     */
    public static class Builder {
        public DirectionsRequest request;
        public List<RouteStep> steps;
        public List<Indication> indications;
        public Building building;
        public Collection<Floor> buildingFloors;
        public List<Restriction> restrictions;

        public Builder request(DirectionsRequest request) {
            this.request = request;
            return this;
        }

        public Builder steps(List<RouteStep> steps) {
            this.steps = steps;
            return this;
        }

        public Builder indications(List<Indication> indications) {
            this.indications = indications;
            return this;
        }

        public Builder building(Building building) {
            this.building = building;
            return this;
        }

        public Builder buildingFloors(Collection<Floor> buildingFloors) {
            this.buildingFloors = buildingFloors;
            return this;
        }

        public Builder restrictions(List<Restriction> restrictions) {
            this.restrictions = restrictions;
            return this;
        }

        public Route build() {
            return new Route(request, steps, indications, building, buildingFloors, restrictions);
        }
    }

}
