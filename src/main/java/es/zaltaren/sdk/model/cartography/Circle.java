/*
 * Holds an immutable circle made of a Point centre and a double radius, and sends it through a
 * Parcel centre first, then radius.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.ExclusionZone;

/**
 * A circular area on a floor: a centre point and a radius in metres. Routes can be asked to avoid
 * one.
 */
public class Circle implements ExclusionZone {

    public static final Parcelable.Creator<Circle> CREATOR = new Parcelable.Creator<Circle>() {
        @Override
        public Circle createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes, casting the stored parcelable back to
            // Point.
            return new Circle((Point) source.readParcelable(Point.class.getClassLoader()), source.readDouble());
        }

        @Override
        public Circle[] newArray(int size) {
            return new Circle[size];
        }
    };

    private final Point center;
    private final double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(center, flags);
        dest.writeDouble(radius);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Circle that = (Circle) o;
        // Double.compare counts NaN radii as equal and 0.0 as different from -0.0.
        // Double.hashCode, based on the same bits, keeps hashCode consistent with that.
        return Double.compare(radius, that.radius) == 0
                && (center != null ? center.equals(that.center) : that.center == null);
    }

    @Override
    public int hashCode() {
        // Combines 0 for a null centre with the radius hash, so a circle with a null centre and
        // radius 0.0 hashes to 0.
        return 31 * (center != null ? center.hashCode() : 0) + Double.hashCode(radius);
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + '}';
    }
}
