/*
 * Holds two metre offsets that no public method changes. The value crosses processes as two
 * doubles in a Parcel. It round-trips through toMap and FromMapConverter, which fills the @FromMap
 * x and y fields after calling the private no-argument constructor.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.internal.FromMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A point on a building's plane, in metres from the building's north-west corner before the
 * building is rotated: x grows to the east, y to the south.
 */
public class CartesianCoordinate implements Parcelable, MapperInterface {

    public static final Parcelable.Creator<CartesianCoordinate> CREATOR = new Parcelable.Creator<CartesianCoordinate>() {
        @Override
        public CartesianCoordinate createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so x is read before y, the order
            // writeToParcel writes them.
            return new CartesianCoordinate(source.readDouble(), source.readDouble());
        }

        @Override
        public CartesianCoordinate[] newArray(int size) {
            return new CartesianCoordinate[size];
        }
    };

    @FromMap
    private double x;
    @FromMap
    private double y;

    private CartesianCoordinate() {
    }

    public CartesianCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Straight-line distance in metres.
     */
    public double distanceTo(CartesianCoordinate other) {
        // Euclidean distance via Math.hypot, which avoids overflow in the squared terms. From (0,
        // 0) to (3, 4) it gives 5.0. other must not be null.
        return Math.hypot(x - other.x, y - other.y);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("x", x);
        map.put("y", y);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CartesianCoordinate that = (CartesianCoordinate) o;
        // Double.compare makes NaN equal NaN and makes 0.0 differ from -0.0, matching the
        // Double.hashCode values combined below.
        return Double.compare(that.x, x) == 0 && Double.compare(that.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // Combines x and y with a 31 multiplier, so (1, 2) and (2, 1) hash differently.
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "CartesianCoordinate{x=" + x + ", y=" + y + '}';
    }
}
