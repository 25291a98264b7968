/*
 * Wraps a single radian value, with factories from radians or degrees and converters back. toMap
 * writes both units, but FromMapConverter fills only the @FromMap radians field through the
 * private no-argument constructor. The degrees entry is therefore ignored on the way back.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.internal.FromMap;

import java.util.HashMap;
import java.util.Map;

/**
 * An angle, held in radians.
 */
public class Angle implements Parcelable, MapperInterface {

    /**
     * The missing angle. Callers test for it by identity.
     */
    public static final Angle EMPTY = new Angle(0);

    public static final Parcelable.Creator<Angle> CREATOR = new Parcelable.Creator<Angle>() {
        @Override
        public Angle createFromParcel(Parcel source) {
            // Reads the single double that writeToParcel writes.
            return new Angle(source.readDouble());
        }

        @Override
        public Angle[] newArray(int size) {
            return new Angle[size];
        }
    };

    @FromMap
    private double radians;

    private Angle() {
    }

    private Angle(double radians) {
        this.radians = radians;
    }

    public static Angle fromRadians(double radians) {
        return new Angle(radians);
    }

    public static Angle fromDegrees(double degrees) {
        // For example, fromDegrees(180) stores Math.PI, about 3.14159, and degrees() turns it back
        // into about 180.
        return new Angle(Math.toRadians(degrees));
    }

    public double radians() {
        return radians;
    }

    public double degrees() {
        return Math.toDegrees(radians);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("radians", radians);
        map.put("degrees", degrees());
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(radians);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // This compares values, so an angle built by fromRadians(0) equals EMPTY here. Telling
        // them apart needs an identity check.
        return Double.compare(((Angle) o).radians, radians) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(radians);
    }

    @Override
    public String toString() {
        return "Angle{radians=" + radians + '}';
    }
}
