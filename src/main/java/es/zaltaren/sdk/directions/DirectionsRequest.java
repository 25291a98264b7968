/*
 * Describes one route query: an origin point with an optional bearing, a destination point, an
 * accessibility mode, a floor-change preference, exclusion zones and routing options. Requests are
 * made through the nested Builder, rebuilt from an Android Parcel, or filled from a map by
 * FromMapConverter. They are written back out through toMap or writeToParcel. The static ...Of
 * accessors expose private fields so that Builder(DirectionsRequest) can copy a request. When a
 * Builder leaves the mode or the floor preference unset, the field initialisers supply
 * CHOOSE_SHORTEST and false.
 */
package es.zaltaren.sdk.directions;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.ExclusionZone;
import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Circle;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.internal.FromMap;
import es.zaltaren.sdk.model.internal.FromMapConverter;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectionsRequest implements Parcelable, MapperInterface {
    /**
     * writeToParcel stores these constants by ordinal, so reordering or inserting constants
     * changes what previously parceled values decode to.
     */
    public enum AccessibilityMode {
        // Default mode.
        CHOOSE_SHORTEST,
        ONLY_ACCESSIBLE,
        ONLY_NOT_ACCESSIBLE_FLOOR_CHANGES;

        AccessibilityMode() {
        }
    }

    /**
     * This is the initialiser for accessibilityMode, so it applies whenever the Builder leaves the
     * mode null.
     */
    public static final AccessibilityMode DEFAULT_ACCESSIBILITY_MODE = AccessibilityMode.CHOOSE_SHORTEST;

    /**
     * Creates a request with no origin, bearing or destination, an empty exclusion list and
     * options from a default DirectionsOptions builder.
     */
    public DirectionsRequest() {
        exclusions = new ArrayList<>();
        options = new DirectionsOptions.Builder().build();
    }

    /**
     * The origin starts as null until set, and equals, hashCode and toMap all accept a null value
     * here.
     */
    @FromMap
    private Point from;

    @FromMap
    private Point to;

    /**
     * This is an optional heading at the origin; Builder.from(Location) sets it only when the
     * location has a cartesian bearing.
     */
    @FromMap
    private Angle bearingFrom;

    @FromMap
    private AccessibilityMode accessibilityMode = DEFAULT_ACCESSIBILITY_MODE;

    @FromMap
    private boolean minimizeFloorChanges = false;

    public DirectionsOptions options;
    public ArrayList<ExclusionZone> exclusions;

    /**
     * The exclusion list is the builder's own instance, so later excluding() calls on that builder
     * also change this request. A null mode or floor preference in the builder keeps the field
     * defaults, CHOOSE_SHORTEST and false.
     */
    public DirectionsRequest(Builder builder) {
        from = builder.from;
        bearingFrom = builder.bearingFrom;
        to = builder.to;
        exclusions = builder.exclusions;
        options = builder.options;
        if (builder.accessibilityMode != null) this.accessibilityMode = builder.accessibilityMode;
        if (builder.minimizeFloorChanges != null)
            this.minimizeFloorChanges = builder.minimizeFloorChanges;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later read.
     */
    public DirectionsRequest(Parcel in) {
        from = in.readParcelable(Point.class.getClassLoader());
        bearingFrom = in.readParcelable(Angle.class.getClassLoader());
        to = in.readParcelable(Point.class.getClassLoader());
        minimizeFloorChanges = in.readByte() != 0;
        int tmpAccessibilityMode = in.readInt();
        // writeToParcel uses -1 as the marker for a null mode; any other value is an ordinal, so 1
        // maps to ONLY_ACCESSIBLE.
        accessibilityMode = tmpAccessibilityMode == -1 ? null : AccessibilityMode.values()[tmpAccessibilityMode];
        exclusions = in.readArrayList(ExclusionZone.class.getClassLoader());
    }

    public static final Creator<DirectionsRequest> CREATOR = new Creator<DirectionsRequest>() {
        @Override
        public DirectionsRequest createFromParcel(Parcel in) {
            return new DirectionsRequest(in);
        }

        @Override
        public DirectionsRequest[] newArray(int size) {
            return new DirectionsRequest[size];
        }
    };

    /**
     * These static reads of private state are used by Builder(DirectionsRequest) to copy a
     * request.
     */
    public static AccessibilityMode accessibilityModeOf(DirectionsRequest request) {
        return request.accessibilityMode;
    }

    public static boolean minimizeFloorChangesOf(DirectionsRequest request) {
        return request.minimizeFloorChanges;
    }

    public static DirectionsOptions optionsOf(DirectionsRequest request) {
        return request.options;
    }

    public static Point fromOf(DirectionsRequest request) {
        return request.from;
    }

    public static Angle bearingFromOf(DirectionsRequest request) {
        return request.bearingFrom;
    }

    public static Point toOf(DirectionsRequest request) {
        return request.to;
    }

    /**
     * Delegates to FromMapConverter with this class and is declared to throw
     * IllegalArgumentException for input that cannot be converted.
     */
    public static DirectionsRequest fromMap(Map<String, Object> map) throws IllegalArgumentException {
        return FromMapConverter.convert(map, DirectionsRequest.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirectionsRequest request = (DirectionsRequest) o;

        // Enum constants are singletons, so a reference comparison is enough for the mode.
        if (accessibilityMode != request.accessibilityMode) return false;
        if (minimizeFloorChanges != request.minimizeFloorChanges) return false;
        if (from != null ? !from.equals(request.from) : request.from != null)
            return false;
        if (bearingFrom != null ? !bearingFrom.equals(request.bearingFrom) : request.bearingFrom != null)
            return false;
        if (exclusions != null && !exclusions.equals(request.exclusions)) return false;
        return to != null ? to.equals(request.to) : request.to == null;

    }

    public AccessibilityMode getAccessibilityMode() {
        return accessibilityMode;
    }

    public Angle getBearingFrom() {
        return bearingFrom;
    }

    public List<ExclusionZone> getExclusions() {
        return exclusions;
    }

    /**
     * Get the origin location.
     *
     * @return origin location.
     */
    public Point getFrom() {
        return from;
    }

    public DirectionsOptions getOptions() {
        return options;
    }

    /**
     * Get the destination location.
     *
     * @return destination location.
     */
    public Point getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Combines origin, bearing, destination, mode, floor flag and exclusions with the usual 31
        // multiplier. A null field contributes 0, and the flag contributes 1 or 0.
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (bearingFrom != null ? bearingFrom.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (accessibilityMode != null ? accessibilityMode.hashCode() : 0);
        result = 31 * result + (minimizeFloorChanges ? 1 : 0);
        result = 31 * result + (exclusions != null ? exclusions.hashCode() : 0);
        return result;
    }

    /**
     * Whether only accessible routes are requested.
     *
     * @return true if the accessibility mode is ONLY_ACCESSIBLE.
     */
    public boolean isAccessible() {
        // A null mode, which the Parcel constructor produces from -1, counts as not accessible.
        return AccessibilityMode.ONLY_ACCESSIBLE == accessibilityMode;
    }

    /**
     * Get if you should minimize floor changes.
     *
     * @return true if you should minimize floor changes, false otherwise.
     */
    public boolean minimizeFloorChanges() {
        return this.minimizeFloorChanges;
    }

    @Override
    public Map<String, Object> toMap() {
        // Writes five keys: the points and the bearing go through their own toMap, and the mode is
        // stored by constant name rather than ordinal. Absent values are kept as null entries
        // instead of being left out.
        Map<String, Object> classAsMap = new HashMap<>();
        classAsMap.put("from", from != null ? from.toMap() : null);
        classAsMap.put("to", to != null ? to.toMap() : null);
        classAsMap.put("bearingFrom", bearingFrom != null ? bearingFrom.toMap() : null);
        classAsMap.put("minimizeFloorChanges", minimizeFloorChanges);
        classAsMap.put("accessibilityMode", accessibilityMode != null ? accessibilityMode.name() : null);
        return classAsMap;
    }

    @Override
    public String toString() {
        return "DirectionsRequest{" +
                "from=" + from +
                ", bearingFrom=" + bearingFrom +
                ", to=" + to +
                ", accessibilityMode=" + accessibilityMode +
                ", minimizeFloorChanges=" + minimizeFloorChanges +
                ", options: " + options +
                ", exclusions: " + exclusions +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(from, flags);
        dest.writeParcelable(bearingFrom, flags);
        dest.writeParcelable(to, flags);
        dest.writeByte((byte) (minimizeFloorChanges ? 1 : 0));
        // Ordinals start at 0, so -1 can stand for a null mode.
        dest.writeInt(accessibilityMode == null ? -1 : accessibilityMode.ordinal());
        // writeList writes each exclusion zone, and the Parcel constructor reads them back with
        // ExclusionZone's class loader.
        dest.writeList(exclusions);
    }

    /**
     * A fluent builder whose mode and floor preference stay null unless set;
     * DirectionsRequest(Builder) reads null as "keep the default".
     */
    public static final class Builder {
        private Point from;

        private Point to;

        private Angle bearingFrom;

        private AccessibilityMode accessibilityMode;

        private Boolean minimizeFloorChanges;

        private ArrayList<ExclusionZone> exclusions;

        private DirectionsOptions options;

        public Builder() {
            exclusions = new ArrayList<>();
            options = new DirectionsOptions.Builder().build();
        }

        /**
         * Copies origin, bearing, destination, mode, floor preference and options, but starts with
         * an empty exclusion list, so the request's exclusions are not carried over. The floor
         * preference is autoboxed here and so is never null in a copied builder.
         */
        public Builder(DirectionsRequest request) {
            this.exclusions = new ArrayList<>();
            this.from = fromOf(request);
            this.bearingFrom = bearingFromOf(request);
            this.to = toOf(request);
            this.accessibilityMode = accessibilityModeOf(request);
            this.minimizeFloorChanges = minimizeFloorChangesOf(request);
            this.options = optionsOf(request);

        }

        public Builder accessibilityMode(AccessibilityMode accessibilityMode) {
            this.accessibilityMode = accessibilityMode;
            return this;
        }

        /**
         * Circle is accepted as an ExclusionZone and appended to the list, so repeated calls
         * accumulate and duplicates are kept.
         */
        public Builder excluding(Circle circle) {
            this.exclusions.add(circle);
            return this;
        }

        public Builder from(Point from, Angle bearingFrom) {
            this.from = from;
            this.bearingFrom = bearingFrom;
            return this;
        }

        /**
         * Takes the building, floor, coordinate and cartesian coordinate from the location. When
         * the location has no cartesian bearing, any bearing set earlier on this builder is kept.
         */
        public Builder from(Location from) {
            this.from = new Point(
                    from.getBuildingIdentifier(),
                    from.getFloorIdentifier(),
                    from.getCoordinate(),
                    from.getCartesianCoordinate()
            );
            if (from.hasCartesianBearing()) {
                this.bearingFrom = from.getCartesianBearing();
            }
            return this;
        }

        public Builder isAccessible(boolean isAccessible) {
            // Passing false selects CHOOSE_SHORTEST, never ONLY_NOT_ACCESSIBLE_FLOOR_CHANGES; use
            // accessibilityMode() to get that mode.
            this.accessibilityMode = isAccessible ? AccessibilityMode.ONLY_ACCESSIBLE : AccessibilityMode.CHOOSE_SHORTEST;
            return this;
        }

        public Builder minimizeFloorChanges(boolean minimizeFloorChanges) {
            this.minimizeFloorChanges = minimizeFloorChanges;
            return this;
        }

        public Builder options(DirectionsOptions options) {
            this.options = options;
            return this;
        }

        public Builder to(Point to) {
            this.to = to;
            return this;
        }

        /**
         * Each call creates a new request, but every request built from this builder shares its
         * exclusion list.
         */
        public DirectionsRequest build() {
            return new DirectionsRequest(this);
        }
    }
}
