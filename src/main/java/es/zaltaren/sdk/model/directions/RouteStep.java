/*
 * Describes one step of a route as an unchanging value: id, start point, end point and remaining
 * distance. It crosses process boundaries as a Parcel, where the read order in CREATOR must match
 * writeToParcel. toMap turns it into nested maps, with each Point rendering its own map.
 */
package es.zaltaren.sdk.model.directions;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * One edge of a route, from one point to the next, with the distance left from its start to the
 * route's end. Steps are numbered from 0 in route order.
 */
public class RouteStep implements Parcelable, MapperInterface {

    /**
     * Shared placeholder step with id 0, zero distance and the empty indoor point at both ends.
     */
    public static final RouteStep EMPTY = new RouteStep(0, Point.EMPTY_INDOOR, Point.EMPTY_INDOOR, 0);

    public static final Parcelable.Creator<RouteStep> CREATOR = new Parcelable.Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so this reads the int, the two points and
            // the double in the order writeToParcel writes them. Reordering the arguments would
            // mix up the values.
            return new RouteStep(source.readInt(), (Point) source.readParcelable(Point.class.getClassLoader()),
                    (Point) source.readParcelable(Point.class.getClassLoader()), source.readDouble());
        }

        @Override
        public RouteStep[] newArray(int size) {
            return new RouteStep[size];
        }
    };

    private final int id;
    private final Point from;
    private final Point to;
    private final double distanceToGoal;

    public RouteStep(int id, Point from, Point to, double distanceToGoal) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.distanceToGoal = distanceToGoal;
    }

    public int getId() {
        return id;
    }

    public Point getFrom() {
        return from;
    }

    public Point getTo() {
        return to;
    }

    /**
     * Metres along the route from this step's start to the route's end.
     */
    public double getDistanceToGoal() {
        return distanceToGoal;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Unlike equals and hashCode, which allow null ends, this throws NullPointerException if
        // from or to is null.
        map.put("from", from.toMap());
        map.put("to", to.toMap());
        map.put("distanceToGoal", distanceToGoal);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeDouble(distanceToGoal);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteStep that = (RouteStep) o;
        // Double.compare makes NaN distances equal to each other and 0.0 unequal to -0.0, which
        // matches the Double.hashCode used below.
        return id == that.id && Double.compare(distanceToGoal, that.distanceToGoal) == 0
                && (from != null ? from.equals(that.from) : that.from == null)
                && (to != null ? to.equals(that.to) : that.to == null);
    }

    @Override
    public int hashCode() {
        // Starts from the id, folds in each point's hash (0 for null), then the distance; these
        // are the same fields equals compares.
        int result = id;
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return 31 * result + Double.hashCode(distanceToGoal);
    }

    @Override
    public String toString() {
        return "RouteStep{id=" + id + ", from=" + from + ", to=" + to + ", distanceToGoal=" + distanceToGoal + '}';
    }
}
