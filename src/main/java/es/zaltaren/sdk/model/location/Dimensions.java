/*
 * Holds a width and height as final doubles and passes them across processes as a Parcel, width
 * first. Unlike the coordinate classes, it has no map form and no @FromMap fields.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Width (west to east) and height (north to south) of a building's plane, in metres.
 */
public class Dimensions implements Parcelable {

    public static final Parcelable.Creator<Dimensions> CREATOR = new Parcelable.Creator<Dimensions>() {
        @Override
        public Dimensions createFromParcel(Parcel source) {
            // Width is read before height because arguments are evaluated left to right, the order
            // writeToParcel writes them.
            return new Dimensions(source.readDouble(), source.readDouble());
        }

        @Override
        public Dimensions[] newArray(int size) {
            return new Dimensions[size];
        }
    };

    private final double width;
    private final double height;

    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dimensions that = (Dimensions) o;
        // Exact comparison via Double.compare, so widths that differ only in the last bit are
        // unequal. hashCode combines the same two values.
        return Double.compare(that.width, width) == 0 && Double.compare(that.height, height) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(width) + Double.hashCode(height);
    }

    @Override
    public String toString() {
        return "Dimensions{width=" + width + ", height=" + height + '}';
    }
}
