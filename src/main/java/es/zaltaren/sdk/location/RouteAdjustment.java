/*
 * Holds an immutable set of three route-snapping settings, built through the nested Builder and
 * carried across processes as a Parcelable. The CREATOR reads a byte and two floats in the same
 * order that writeToParcel writes them, and passes them back through the Builder, so the two
 * methods must change together. equals and hashCode both work on the float bit patterns, which
 * keeps them consistent for every value, NaN included.
 */
package es.zaltaren.sdk.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How locations snap to the route being navigated: only within a distance (metres) of it and when
 * the heading differs from the route's by less than an angle (radians).
 */
public class RouteAdjustment implements Parcelable {

    public static final Parcelable.Creator<RouteAdjustment> CREATOR = new Parcelable.Creator<RouteAdjustment>() {
        @Override
        public RouteAdjustment createFromParcel(Parcel source) {
            // A non-zero byte reads as true, and writeToParcel writes only 0 or 1. The read order
            // (flag, then distance, then angle) mirrors writeToParcel.
            return new Builder().useRouteAdjustment(source.readByte() != 0)
                    .distanceThreshold(source.readFloat())
                    .angleDifferenceThreshold(source.readFloat()).build();
        }

        @Override
        public RouteAdjustment[] newArray(int size) {
            return new RouteAdjustment[size];
        }
    };

    private final boolean useRouteAdjustment;
    private final float distanceThreshold;
    private final float angleDifferenceThreshold;

    private RouteAdjustment(Builder builder) {
        useRouteAdjustment = builder.useRouteAdjustment;
        distanceThreshold = builder.distanceThreshold;
        angleDifferenceThreshold = builder.angleDifferenceThreshold;
    }

    /**
     * The getters box the primitive fields, so they never return null.
     */
    public Boolean useRouteAdjustment() {
        return useRouteAdjustment;
    }

    public Float getDistanceThreshold() {
        return distanceThreshold;
    }

    public Float getAngleDifferenceThreshold() {
        return angleDifferenceThreshold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (useRouteAdjustment ? 1 : 0));
        dest.writeFloat(distanceThreshold);
        dest.writeFloat(angleDifferenceThreshold);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteAdjustment that = (RouteAdjustment) o;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        // This matches floatToIntBits in hashCode, so equal objects hash alike.
        return useRouteAdjustment == that.useRouteAdjustment
                && Float.compare(distanceThreshold, that.distanceThreshold) == 0
                && Float.compare(angleDifferenceThreshold, that.angleDifferenceThreshold) == 0;
    }

    @Override
    public int hashCode() {
        // Starts at 1 or 0 from the flag and folds in each float's bits with the factor 31. For
        // example, false with both thresholds at 0.0f gives 0.
        int result = useRouteAdjustment ? 1 : 0;
        result = 31 * result + Float.floatToIntBits(distanceThreshold);
        return 31 * result + Float.floatToIntBits(angleDifferenceThreshold);
    }

    @Override
    public String toString() {
        return "RouteAdjustment{useRouteAdjustment=" + useRouteAdjustment
                + ", distanceThreshold=" + distanceThreshold
                + ", angleDifferenceThreshold=" + angleDifferenceThreshold + '}';
    }

    /**
     * Off by default, with no thresholds.
     */
    public static class Builder {
        private boolean useRouteAdjustment;
        private float distanceThreshold;
        private float angleDifferenceThreshold;

        public Builder useRouteAdjustment(boolean useRouteAdjustment) {
            this.useRouteAdjustment = useRouteAdjustment;
            return this;
        }

        public Builder distanceThreshold(float distanceThreshold) {
            this.distanceThreshold = distanceThreshold;
            return this;
        }

        public Builder angleDifferenceThreshold(float angleDifferenceThreshold) {
            this.angleDifferenceThreshold = angleDifferenceThreshold;
            return this;
        }

        /**
         * No value is checked. build can be called any number of times, and each call returns a
         * new instance from the current settings.
         */
        public RouteAdjustment build() {
            return new RouteAdjustment(this);
        }
    }
}
