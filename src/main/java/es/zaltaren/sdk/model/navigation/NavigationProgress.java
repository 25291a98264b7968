/*
 * Holds a snapshot of progress along a navigation route: the closest position on the route, the
 * distance and time left to the end of the current step and to the goal, and the current and next
 * indications. Builder collects raw inputs, and the constructor normalises them by replacing null
 * references with EMPTY placeholders, clamping distances at zero and deriving times as distance
 * multiplied by speed. Instances pass between Android components as Parcelables, so writeToParcel
 * and the Parcel constructor must keep the same field order, and toMap turns an instance into
 * nested key-value maps.
 */
package es.zaltaren.sdk.model.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.ZaltarenSdkUtils;
import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.RouteSegment;
import es.zaltaren.sdk.model.directions.RouteStep;
import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationProgress implements Parcelable, MapperInterface {

    /**
     * Multiplier from distance to time, 1 unless the builder sets it.
     */
    public double speed = 1;

    @Deprecated
    public Point closestPointInRoute;
    public Location closestLocationInRoute;
    public double distanceToClosestPointInRoute;
    public double distanceToEndStep;
    public double timeToEndStep;
    public double distanceToGoal;
    public double timeToGoal;
    public RouteStep routeStep;
    public Indication currentIndication;
    public Indication nextIndication;
    public List<Point> points;

    /**
     * Normalises builder values. Speed is copied as given and not clamped, so a zero speed gives
     * zero times and a negative speed gives times at or below zero.
     */
    public NavigationProgress(Builder builder) {
        this.routeStep = builder.routeStep != null ? builder.routeStep : RouteStep.EMPTY;
        this.closestPointInRoute = builder.closestRoutePoint != null ? builder.closestRoutePoint : Point.EMPTY_INDOOR;
        this.closestLocationInRoute = builder.closestLocationInRoute;
        // Any non-positive or NaN distance becomes 0.0, because NaN > 0 is false. For example,
        // -3.5 turns into 0.0, and -0.0 also becomes plain 0.0.
        this.distanceToClosestPointInRoute = builder.distanceToClosestRoutePoint > 0 ? builder.distanceToClosestRoutePoint : 0.0;
        this.distanceToGoal = builder.distanceToGoal > 0 ? builder.distanceToGoal : 0.0;
        this.currentIndication = builder.indication != null ? builder.indication : Indication.EMPTY;
        this.nextIndication = builder.nextIndication != null ? builder.nextIndication : Indication.EMPTY;
        // A positive explicit distance wins. Otherwise, when the builder holds both a closest
        // point and a step, the value is the cartesian distance from that point to the step's end
        // point, so callers can leave distanceToEndStep at 0 and have it derived.
        if (builder.distanceToEndStep > 0) {
            this.distanceToEndStep = builder.distanceToEndStep;
        } else if(builder.closestRoutePoint != null && builder.routeStep != null) {
            this.distanceToEndStep = builder.closestRoutePoint.getCartesianCoordinate().distanceTo(builder.routeStep.getTo().getCartesianCoordinate());
        } else {
            this.distanceToEndStep = 0.0;
        }
        this.speed = builder.speed;
        // Times are computed only after the distances are final, so clamped or derived values feed
        // in. For example, distanceToEndStep 40 with speed 0.5 gives timeToEndStep 20.
        this.timeToEndStep = distanceToEndStep * speed;
        this.timeToGoal =  distanceToGoal * speed;
        // The builder's list reference is assigned directly, so both share the same list, and it
        // stays null if the builder never set it.
        this.points = builder.points;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a reordered or added field
     * in one method must be mirrored in the other, or later fields read the wrong bytes. This path
     * applies no EMPTY defaults, clamping or time derivation, so values arrive exactly as written.
     */
    public NavigationProgress(Parcel in) {
        speed = in.readDouble();
        closestPointInRoute = in.readParcelable(Point.class.getClassLoader());
        closestLocationInRoute = in.readParcelable(Location.class.getClassLoader());
        distanceToClosestPointInRoute = in.readDouble();
        distanceToEndStep = in.readDouble();
        timeToEndStep = in.readDouble();
        distanceToGoal = in.readDouble();
        timeToGoal = in.readDouble();
        routeStep = in.readParcelable(RouteStep.class.getClassLoader());
        currentIndication = in.readParcelable(Indication.class.getClassLoader());
        nextIndication = in.readParcelable(Indication.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here.
        points = in.createTypedArrayList(Point.CREATOR);
    }

    public static final Creator<NavigationProgress> CREATOR = new Creator<NavigationProgress>() {
        @Override
        public NavigationProgress createFromParcel(Parcel in) {
            return new NavigationProgress(in);
        }

        @Override
        public NavigationProgress[] newArray(int size) {
            return new NavigationProgress[size];
        }
    };

    public Location getClosestLocationInRoute() {
        return closestLocationInRoute;
    }

    public Point getClosestPointInRoute() {
        return closestPointInRoute;
    }

    public Indication getCurrentIndication() {
        return currentIndication;
    }

    public double getDistanceToClosestPointInRoute() {
        return distanceToClosestPointInRoute;
    }

    public double getDistanceToEndStep() {
        return distanceToEndStep;
    }

    public double getDistanceToGoal() {
        return distanceToGoal;
    }

    public Indication getNextIndication() {
        return nextIndication;
    }

    public List<Point> getPoints() {
        return points;
    }

    public RouteStep getRouteStep() {
        return routeStep;
    }

    /**
     * Recomputed from points on every call through ZaltarenSdkUtils.splitByFloor, with nothing
     * cached, so each toMap call pays this cost again.
     */
    public List<RouteSegment> getSegments(){
        return ZaltarenSdkUtils.splitByFloor(points);
    }

    public double getTimeToEndStep() {
        return timeToEndStep;
    }

    public double getTimeToGoal() {
        return timeToGoal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format shared with the Parcel constructor.
        dest.writeDouble(speed);
        dest.writeParcelable(closestPointInRoute, flags);
        dest.writeParcelable(closestLocationInRoute, flags);
        dest.writeDouble(distanceToClosestPointInRoute);
        dest.writeDouble(distanceToEndStep);
        dest.writeDouble(timeToEndStep);
        dest.writeDouble(distanceToGoal);
        dest.writeDouble(timeToGoal);
        dest.writeParcelable(routeStep, flags);
        dest.writeParcelable(currentIndication, flags);
        dest.writeParcelable(nextIndication, flags);
        dest.writeTypedList(points);
    }

    @Override
    public String toString() {
        return "NavigationProgress{" +
                "speed=" + speed +
                ", closestPointInRoute=" + closestPointInRoute +
                ", closestLocationInRoute=" + closestLocationInRoute +
                ", distanceToClosestPointInRoute=" + distanceToClosestPointInRoute +
                ", distanceToEndStep=" + distanceToEndStep +
                ", timeToEndStep=" + timeToEndStep +
                ", distanceToGoal=" + distanceToGoal +
                ", timeToGoal=" + timeToGoal +
                ", routeStep=" + routeStep +
                ", currentIndication=" + currentIndication +
                ", nextIndication=" + nextIndication +
                ", points=" + points +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NavigationProgress that = (NavigationProgress) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the raw bit patterns that hashCode folds in, so equal objects hash alike.
        if (Double.compare(that.speed, speed) != 0) return false;
        if (Double.compare(that.distanceToClosestPointInRoute, distanceToClosestPointInRoute) != 0)
            return false;
        if (Double.compare(that.distanceToEndStep, distanceToEndStep) != 0) return false;
        if (Double.compare(that.timeToEndStep, timeToEndStep) != 0) return false;
        if (Double.compare(that.distanceToGoal, distanceToGoal) != 0) return false;
        if (Double.compare(that.timeToGoal, timeToGoal) != 0) return false;
        if (Double.compare(that.timeToEndStep, timeToEndStep) != 0) return false;
        if (closestPointInRoute != null ? !closestPointInRoute.equals(that.closestPointInRoute) : that.closestPointInRoute != null)
            return false;
        if (closestLocationInRoute != null ? !closestLocationInRoute.equals(that.closestLocationInRoute) : that.closestLocationInRoute != null)
            return false;
        if (routeStep != null ? !routeStep.equals(that.routeStep) : that.routeStep != null)
            return false;
        if (currentIndication != null ? !currentIndication.equals(that.currentIndication) : that.currentIndication != null)
            return false;
        if (nextIndication != null ? !nextIndication.equals(that.nextIndication) : that.nextIndication != null)
            return false;
        return points != null ? points.equals(that.points) : that.points == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each double's 64 bits are folded to 32 by xoring the high and low halves, and the result
        // is mixed with the usual 31 multiplier. hashCode must use the same fields as equals to
        // stay consistent.
        temp = Double.doubleToLongBits(speed);
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (closestPointInRoute != null ? closestPointInRoute.hashCode() : 0);
        result = 31 * result + (closestLocationInRoute != null ? closestLocationInRoute.hashCode() : 0);
        temp = Double.doubleToLongBits(distanceToClosestPointInRoute);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceToEndStep);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeToEndStep);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceToGoal);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeToGoal);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeToEndStep);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (routeStep != null ? routeStep.hashCode() : 0);
        result = 31 * result + (currentIndication != null ? currentIndication.hashCode() : 0);
        result = 31 * result + (nextIndication != null ? nextIndication.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        return result;
    }

    /**
     * Builds nested maps by calling toMap on each point, each floor segment, both indications, the
     * route step and the closest location. Distances and times are stored as boxed doubles, and
     * currentStepIndex repeats the route step's id at the top level.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String,Object> map =  new HashMap<>();
        List<Object> mappedPoints = new ArrayList<>();
        List<Object> mappedRouteSegments = new ArrayList<>();
        for (Point point : getPoints())

            mappedPoints.add(point.toMap());
        for (RouteSegment routeSegment: getSegments())
            mappedRouteSegments.add(routeSegment.toMap());
        map .put("points",mappedPoints);
        map.put("segments",mappedRouteSegments);
        map.put("currentIndication",getCurrentIndication().toMap());
        map.put("nextIndication", getNextIndication().toMap());
        map.put("distanceToClosestPointInRoute", getDistanceToClosestPointInRoute());
        map.put("distanceToEndStep", getDistanceToEndStep());
        map.put("distanceToGoal", getDistanceToGoal());
        map.put("routeStep", getRouteStep().toMap());
        map.put("timeToEndStep", getTimeToEndStep());
        map.put("timeToGoal", getTimeToGoal());
        map.put("currentStepIndex", getRouteStep().getId());
        map.put("closestLocationInRoute", getClosestLocationInRoute().toMap());
        return map;
    }

    /**
     * Holds raw inputs with no checks, where zero distances and null references mean "unset" and
     * are resolved later by the NavigationProgress constructor.
     */
    public static final class Builder {

        public Location closestLocationInRoute;
        @Deprecated
        public Point closestRoutePoint;
        public Indication indication;
        public Indication nextIndication;
        public List<Point> points;
        public RouteStep routeStep;
        public double distanceToClosestRoutePoint;
        public double distanceToGoal;
        public double distanceToEndStep;
        public double speed = 1;

        public Builder() {
        }

        /**
         * Copies the current fields so a modified instance can be rebuilt. Speed is not copied, so
         * the rebuild uses 1 unless speed() is called again, and timeToEndStep and timeToGoal are
         * recomputed from the copied distances rather than carried over.
         */
        public Builder(final NavigationProgress navigationProgress) {
            NavigationProgress progress = navigationProgress;
            this.closestRoutePoint = progress.closestPointInRoute;
            this.closestLocationInRoute = progress.closestLocationInRoute;
            this.distanceToClosestRoutePoint = progress.distanceToClosestPointInRoute;
            this.distanceToEndStep = progress.distanceToEndStep;
            this.distanceToGoal = progress.distanceToGoal;
            this.routeStep = progress.routeStep;
            this.indication = progress.currentIndication;
            this.nextIndication = progress.nextIndication;
            this.points = progress.points;
        }

        public Builder closestLocationInRoute(Location closestLocationInRoute) {
            this.closestLocationInRoute = closestLocationInRoute;
            // Also overwrites closestRoutePoint with the location's position, so call order
            // matters: a later closestRoutePoint call replaces this point, and an earlier one is
            // lost. That point is what the distanceToEndStep fallback measures from.
            closestRoutePoint = closestLocationInRoute.getPosition();
            return this;
        }

        public Builder closestRoutePoint(Point closestRoutePoint) {
            this.closestRoutePoint = closestRoutePoint;
            return this;
        }

        public Builder distanceToClosestRoutePoint(double distanceToClosestRoutePoint) {
            this.distanceToClosestRoutePoint = distanceToClosestRoutePoint;
            return this;
        }

        public Builder distanceToEndStep(double distanceToEndStep) {
            this.distanceToEndStep = distanceToEndStep;
            return this;
        }

        public Builder distanceToGoal(double distanceToGoal) {
            this.distanceToGoal = distanceToGoal;
            return this;
        }

        public Builder indication(Indication indication) {
            this.indication = indication;
            return this;
        }

        public Builder nextIndication(Indication nextIndication) {
            this.nextIndication = nextIndication;
            return this;
        }

        public Builder points(List<Point> points) {
            this.points = points;
            return this;
        }

        public Builder routeStep(RouteStep routeStep) {
            this.routeStep = routeStep;
            return this;
        }

        /**
         * Each call creates a fresh instance from the builder's current state, so the builder can
         * be reused, though every build shares the same points list.
         */
        public NavigationProgress build() {
            return new NavigationProgress(this);
        }

        /**
         * Not validated here, so any value, including zero or a negative, reaches the time
         * calculation unchanged.
         */
        public Builder speed(double speed) {
            this.speed = speed;
            return this;
        }
    }
}
