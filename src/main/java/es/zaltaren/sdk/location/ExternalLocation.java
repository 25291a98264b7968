/*
 * Holds a building id, floor id and coordinate supplied from outside the positioning engine, built
 * through Builder and passed between components as a Parcelable. Writing to and reading from a
 * Parcel use the same field order. equals and hashCode compare all three fields and handle nulls.
 */
package es.zaltaren.sdk.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import es.zaltaren.sdk.model.location.Coordinate;

public class ExternalLocation implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor, as the Android Parcelable
     * contract requires.
     */
    public final static Creator<ExternalLocation> CREATOR = new Creator<ExternalLocation>() {
        @Override
        public ExternalLocation createFromParcel(Parcel in) {
            return new ExternalLocation(in);
        }

        @Override
        public ExternalLocation[] newArray(int size) {
            return new ExternalLocation[size];
        }
    };

    public String buildingId;
    public String floorId;
    public Coordinate latLng;

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public Coordinate getLatLng() {
        return latLng;
    }

    /**
     * Copies the builder's fields by reference, so the Coordinate object is shared with the
     * builder.
     */
    public ExternalLocation(Builder builder)
    {
        this.buildingId = builder.buildingId;
        this.floorId = builder.floorId;
        this.latLng = builder.latLng;
    }

    public ExternalLocation(Parcel in) {
        // Reads in the same order writeToParcel writes: building id, floor id, then coordinate.
        // Changing one order without the other corrupts the fields.
        this.buildingId = in.readString();
        this.floorId = in.readString();
        // Coordinate's class loader is needed to unparcel the nested Parcelable.
        this.latLng = in.readParcelable(Coordinate.class.getClassLoader());
    }

    @Override
    public String toString() {
        // latLng may be null, since the no-arg constructor leaves it null.
        return "ExternalLocation{" +
                "buildingIdentifier='" + buildingId + '\'' +
                ", floorId=" + floorId +
                ", latitude=" + (latLng != null ? latLng.getLatitude() : null) +
                ", longitude=" + (latLng != null ? latLng.getLongitude() : null) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buildingId);
        dest.writeString(floorId);
        dest.writeParcelable(latLng, flags);
    }

    public static final class Builder {
        public String buildingId;
        public String floorId;
        public Coordinate latLng;

        /**
         * Always creates a new Coordinate, so an instance built this way never has a null latLng.
         */
        public Builder(@NonNull String buildingId, @NonNull String floorId, double latitude, double longitude)
        {
            this.buildingId = buildingId;
            this.floorId = floorId;
            this.latLng = new Coordinate(latitude, longitude);
        }

        @NonNull
        public ExternalLocation build()
        {
            return new ExternalLocation(this);
        }
    }

    /**
     * Leaves all three fields null until the public fields are set directly.
     */
    public ExternalLocation() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExternalLocation that = (ExternalLocation) o;

        // Any of the three fields may be null, and a null field equals only a null field.
        if (buildingId != null ? !buildingId.equals(that.buildingId) : that.buildingId != null) return false;
        if (floorId != null ? !floorId.equals(that.floorId) : that.floorId != null) return false;
        return latLng != null ? latLng.equals(that.latLng) : that.latLng == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using 0 for null, so equal objects
        // get equal hashes.
        int result = buildingId != null ? buildingId.hashCode() : 0;
        result = 31 * result + (floorId != null ? floorId.hashCode() : 0);
        result = 31 * result + (latLng != null ? latLng.hashCode() : 0);
        return result;
    }
}
