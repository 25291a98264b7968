/*
 * Models a location that is either indoor, with building, floor, geographic and cartesian
 * coordinates, or outdoor, with building and geographic coordinate only; the public constructor
 * used decides which. toMap turns it into nested maps whose keys match the @FromMap field names,
 * so FromMapConverter can rebuild it through the private no-argument constructor. The Parcel
 * constructor reads fields back in the exact order writeToParcel writes them. equals and hashCode
 * treat every field, nulls included, as significant.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.FloorResource;
import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.internal.FromMap;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.HashMap;
import java.util.Map;

/**
 * A place: indoor on a floor of a building, with both its geographic and its cartesian coordinate,
 * or outdoor near a building, with its geographic coordinate only.
 */
public class Point implements FloorResource, Parcelable, MapperInterface {

    /**
     * The indoor point that stands for none.
     */
    public static final Point EMPTY_INDOOR = new Point("", "", new Coordinate(0, 0), new CartesianCoordinate(0, 0));

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @FromMap
    private String buildingIdentifier;
    @FromMap
    private String floorIdentifier;
    @FromMap
    private Coordinate coordinate;
    /**
     * (0, 0) for an outdoor point.
     */
    @FromMap
    private CartesianCoordinate cartesianCoordinate = new CartesianCoordinate(0, 0);
    @FromMap
    private boolean isIndoor;

    /**
     * FromMapConverter calls this through reflection. A point made this way is outdoor until the
     * map's isIndoor entry is applied.
     */
    private Point() {
    }

    public Point(String buildingIdentifier, String floorIdentifier, Coordinate coordinate,
                 CartesianCoordinate cartesianCoordinate) {
        this.buildingIdentifier = buildingIdentifier;
        this.floorIdentifier = floorIdentifier;
        this.coordinate = coordinate;
        this.cartesianCoordinate = cartesianCoordinate;
        this.isIndoor = true;
    }

    /**
     * An outdoor point, with no floor.
     */
    public Point(String buildingIdentifier, Coordinate coordinate) {
        // floorIdentifier stays null and isIndoor stays false, so isOutdoor() returns true.
        this.buildingIdentifier = buildingIdentifier;
        this.coordinate = coordinate;
    }

    /**
     * Copies field values only, so the copy shares the same Coordinate and CartesianCoordinate
     * instances with the original.
     */
    public Point(Point copy) {
        buildingIdentifier = copy.buildingIdentifier;
        floorIdentifier = copy.floorIdentifier;
        coordinate = copy.coordinate;
        cartesianCoordinate = copy.cartesianCoordinate;
        isIndoor = copy.isIndoor;
    }

    private Point(Parcel in) {
        buildingIdentifier = in.readString();
        floorIdentifier = in.readString();
        coordinate = in.readParcelable(Coordinate.class.getClassLoader());
        cartesianCoordinate = in.readParcelable(CartesianCoordinate.class.getClassLoader());
        // The boolean travels as one byte, which writeToParcel writes as 1 or 0.
        isIndoor = in.readByte() != 0;
    }

    @Override
    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    @Override
    public String getFloorIdentifier() {
        return floorIdentifier;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public CartesianCoordinate getCartesianCoordinate() {
        return cartesianCoordinate;
    }

    public boolean isIndoor() {
        return isIndoor;
    }

    public boolean isOutdoor() {
        return !isIndoor;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("buildingIdentifier", buildingIdentifier);
        map.put("floorIdentifier", floorIdentifier);
        // Nested objects become their own maps. A null one stays null, and FromMapConverter skips
        // null entries, leaving that field's default.
        map.put("coordinate", coordinate != null ? coordinate.toMap() : null);
        map.put("cartesianCoordinate", cartesianCoordinate != null ? cartesianCoordinate.toMap() : null);
        map.put("isIndoor", isIndoor);
        // No field is named isOutdoor, so FromMapConverter reads only the isIndoor entry back.
        map.put("isOutdoor", !isIndoor);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buildingIdentifier);
        dest.writeString(floorIdentifier);
        dest.writeParcelable(coordinate, flags);
        dest.writeParcelable(cartesianCoordinate, flags);
        dest.writeByte((byte) (isIndoor ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Point point = (Point) o;
        return isIndoor == point.isIndoor
                && equal(buildingIdentifier, point.buildingIdentifier)
                && equal(floorIdentifier, point.floorIdentifier)
                && equal(coordinate, point.coordinate)
                && equal(cartesianCoordinate, point.cartesianCoordinate);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, matching equal(), so equal points hash alike. The 31
        // multiplier makes field position count.
        int result = buildingIdentifier != null ? buildingIdentifier.hashCode() : 0;
        result = 31 * result + (floorIdentifier != null ? floorIdentifier.hashCode() : 0);
        result = 31 * result + (coordinate != null ? coordinate.hashCode() : 0);
        result = 31 * result + (cartesianCoordinate != null ? cartesianCoordinate.hashCode() : 0);
        result = 31 * result + (isIndoor ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point{buildingIdentifier='" + buildingIdentifier + '\''
                + ", floorIdentifier='" + floorIdentifier + '\''
                + ", coordinate=" + coordinate
                + ", cartesianCoordinate=" + cartesianCoordinate
                + ", isIndoor=" + isIndoor + '}';
    }
}
