/*
 * Holds an immutable building record, built through the nested Builder or read back from a Parcel,
 * and derives its corner coordinates through CoordinateConverter. Both bounds methods share one
 * helper that converts the four plane corners; they differ only in the rotation given to the
 * converter. writeToParcel and the Parcel constructor must keep the same field order: four
 * strings, three parcelables, then the custom-field map.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.InternalBuilding;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.Resource;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Bounds;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A building of the organization: its place on Earth (centre, size in metres and clockwise
 * rotation) and its descriptive data.
 */
public class Building implements Resource, Parcelable, InternalBuilding {

    public static final Parcelable.Creator<Building> CREATOR = new Parcelable.Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel source) {
            return new Building(source);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };

    private final String identifier;
    private final String name;
    private final String address;
    private final String infoHtml;
    private final Coordinate center;
    private final Dimensions dimensions;
    private final Angle rotation;
    private final Map<String, String> customFields;

    private Building(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        address = builder.address;
        infoHtml = builder.infoHtml;
        center = builder.center;
        dimensions = builder.dimensions;
        rotation = builder.rotation;
        customFields = builder.customFields;
    }

    /**
     * readHashMap returns a raw map, hence the unchecked warning. It yields a HashMap even when
     * the builder's value was the shared empty map, and equals still holds after a round trip
     * because map equality compares entries.
     */
    @SuppressWarnings("unchecked")
    private Building(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        address = in.readString();
        infoHtml = in.readString();
        center = in.readParcelable(Coordinate.class.getClassLoader());
        dimensions = in.readParcelable(Dimensions.class.getClassLoader());
        rotation = in.readParcelable(Angle.class.getClassLoader());
        customFields = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public Coordinate getCenter() {
        return center;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public Angle getRotation() {
        return rotation;
    }

    @Override
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    /**
     * Corners of the building before rotation: the box a north-up floor image is placed in.
     */
    public Bounds getBounds() {
        // Angle zero means the converter applies no turn. For a 100 x 50 m building centred at
        // latitude 0, corner (0,0) lands 25 m north and 50 m west of the centre, about +0.000225
        // and -0.000449 degrees.
        return corners(new CoordinateConverter(dimensions, center, Angle.fromRadians(0)));
    }

    /**
     * Corners of the building as it lies on Earth.
     */
    public Bounds getBoundsRotated() {
        // With the building's own rotation, the same plane corners are turned clockwise around the
        // centre, so these points differ from getBounds unless the rotation is zero.
        return corners(new CoordinateConverter(dimensions, center, rotation));
    }

    private Bounds corners(CoordinateConverter converter) {
        // Corners go to Bounds in the order (0,0), (width,0), (0,height), (width,height). Since
        // the plane's origin is its north-west corner, before rotation these are the north-west,
        // north-east, south-west and south-east corners.
        double width = dimensions.getWidth();
        double height = dimensions.getHeight();
        return new Bounds(
                converter.toCoordinate(new CartesianCoordinate(0, 0)),
                converter.toCoordinate(new CartesianCoordinate(width, 0)),
                converter.toCoordinate(new CartesianCoordinate(0, height)),
                converter.toCoordinate(new CartesianCoordinate(width, height)));
    }

    /**
     * The building's centre as an outdoor point.
     */
    public Point toPoint() {
        // Wraps the building's identifier and centre in a Point; a new Point is made on every
        // call.
        return new Point(identifier, center);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(infoHtml);
        dest.writeParcelable(center, flags);
        dest.writeParcelable(dimensions, flags);
        dest.writeParcelable(rotation, flags);
        dest.writeMap(customFields);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Building that = (Building) o;
        // Every field takes part, custom fields included, while toString shows only some of them.
        return Objects.equals(identifier, that.identifier) && Objects.equals(name, that.name)
                && Objects.equals(address, that.address) && Objects.equals(infoHtml, that.infoHtml)
                && Objects.equals(center, that.center) && Objects.equals(dimensions, that.dimensions)
                && Objects.equals(rotation, that.rotation) && Objects.equals(customFields, that.customFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, name, address, infoHtml, center, dimensions, rotation, customFields);
    }

    @Override
    public String toString() {
        return "Building{identifier='" + identifier + "', name='" + name + "', center=" + center
                + ", dimensions=" + dimensions + ", rotation=" + rotation + '}';
    }

    /**
     * Unset text stays empty, the size zero and the rotation none.
     */
    public static class Builder extends Resource.Builder {
        public String name = "";
        public String address = "";
        public String infoHtml = "";
        /**
         * These defaults give a zero-size building at latitude and longitude 0 with no rotation,
         * which the bounds methods turn into four points all on the centre.
         */
        public Coordinate center = new Coordinate(0, 0);
        public Dimensions dimensions = new Dimensions(0, 0);
        public Angle rotation = Angle.fromRadians(0);

        /**
         * A null name becomes empty text, but address and infoHtml keep a null if given one. The
         * other setters also store whatever they receive, null included.
         */
        public Builder name(String name) {
            this.name = name != null ? name : "";
            return this;
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder infoHtml(String infoHtml) {
            this.infoHtml = infoHtml;
            return this;
        }

        public Builder center(Coordinate center) {
            this.center = center;
            return this;
        }

        public Builder dimensions(Dimensions dimensions) {
            this.dimensions = dimensions;
            return this;
        }

        public Builder rotation(Angle rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new Building. The custom-field map
         * is shared, not copied.
         */
        public Building build() {
            return new Building(this);
        }
    }
}
