/*
 * Holds a latitude and longitude pair that no public method changes. It crosses processes as two
 * doubles in a Parcel. FromMapConverter rebuilds it from maps by setting the @FromMap fields after
 * calling the private no-argument constructor.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.internal.FromMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A WGS84 coordinate: latitude and longitude in degrees.
 */
public class Coordinate implements Parcelable, MapperInterface {

    public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
        @Override
        public Coordinate createFromParcel(Parcel source) {
            // Latitude is read first and longitude second because arguments are evaluated left to
            // right, matching writeToParcel.
            return new Coordinate(source.readDouble(), source.readDouble());
        }

        @Override
        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };

    @FromMap
    private double latitude;
    @FromMap
    private double longitude;

    /**
     * FromMapConverter calls this through reflection. A map missing an entry leaves that value at
     * 0.0.
     */
    private Coordinate() {
    }

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // The keys equal the field names, which is what lets FromMapConverter read this map back.
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Coordinate that = (Coordinate) o;
        // Uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0, the same rule
        // Double.hashCode follows.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "Coordinate{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
