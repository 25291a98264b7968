package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.ListCopier;
import es.zaltaren.sdk.model.FloorResource;
import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Point;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Zaltaren positioning location.
 * A location is defined by the horizontal and vertical coordinate in a floor of a building.
 */
public class Location implements FloorResource, Parcelable, MapperInterface {
    /**
     * Android rebuilds Location objects from a Parcel through this CREATOR field.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
    public String provider = "";
    public String deviceId = "";
    public Point position = Point.EMPTY_INDOOR;
    public Quality quality = Quality.HIGH;
    public float accuracy;
    public Angle cartesianBearing = Angle.EMPTY;
    public Angle bearing = Angle.EMPTY;
    public Angle pitch = Angle.EMPTY;
    public Angle roll = Angle.EMPTY;
    /**
     * Nine zeros, a 3x3 matrix by default.
     */
    public float[] rotationMatrix = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public Boolean hasRotationMatrix = Boolean.FALSE;
    public Quality bearingQuality = Quality.LOW;
    /**
     * The default map is immutable; callers who need to add entries pass their own map through the
     * Builder.
     */
    public Map<String, String> customFields = Collections.emptyMap();
    /**
     * Timestamp of the location measurement.
     */
    public long time;

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel carries no field
     * names. Any field added, removed or moved must change both methods the same way.
     */
    public Location(Parcel in) {
        provider = in.readString();
        deviceId = in.readString();
        time = in.readLong();
        position = in.readParcelable(Point.class.getClassLoader());
        int tmpQuality = in.readInt();
        // -1 means no quality was written; the default is kept
        if (tmpQuality != -1) {
            // The int is the enum ordinal written by writeToParcel, so reordering HIGH and LOW
            // changes what a parcelled value means. A value of 2 or more throws
            // ArrayIndexOutOfBoundsException.
            quality = Quality.values()[tmpQuality];
        }
        accuracy = in.readFloat();
        cartesianBearing = in.readParcelable(Angle.class.getClassLoader());
        bearing = in.readParcelable(Angle.class.getClassLoader());
        pitch = in.readParcelable(Angle.class.getClassLoader());
        roll = in.readParcelable(Angle.class.getClassLoader());
        // Creates an array of the length that was written, so a matrix of any length set through
        // the Builder reads back as written.
        rotationMatrix = in.createFloatArray();
        hasRotationMatrix = in.readByte() != 0;
        // Same -1 rule as for quality; otherwise the ordinal indexes Quality.values().
        int tmpBearingQuality = in.readInt();
        if (tmpBearingQuality != -1) {
            bearingQuality = Quality.values()[tmpBearingQuality];
        }
        customFields = ListCopier.copyMap((Map<String, String>) in.readSerializable());
    }

    /**
     * Any Builder field left null keeps the field default above. For example, a null
     * bearingQuality becomes LOW, so hasBearing() is false.
     */
    public Location(Builder builder) {
        if (builder.provider != null) {
            provider = builder.provider;
        }

        time = builder.timestamp;

        if (builder.position != null) {
            position = builder.position;
        }

        if (builder.quality != null) {
            quality = builder.quality;
        }

        accuracy = builder.accuracy;

        if (builder.cartesianBearing != null) {
            cartesianBearing = builder.cartesianBearing;
        }

        if (builder.bearing != null) {
            bearing = builder.bearing;
        }

        if (builder.bearingQuality != null) {
            bearingQuality = builder.bearingQuality;
        }

        if (builder.pitch != null) {
            pitch = builder.pitch;
        }

        if (builder.roll != null) {
            roll = builder.roll;
        }

        // Keeps the caller's array itself, so later writes to that array show up in this location.
        if(builder.rotationMatrix != null){
            rotationMatrix = builder.rotationMatrix;
        }

        if(builder.hasRotationMatrix != null){
            hasRotationMatrix = builder.hasRotationMatrix;
        }

        if (builder.deviceId != null) {
            deviceId = builder.deviceId;
        }

        // The map is held by reference, not copied.
        if (builder.customFields != null) {
            customFields = builder.customFields;
        }
    }

    /**
     * The static accessors read fields straight from the given location. The Builder copy
     * constructor uses them.
     */
    public static String getDeviceId2(Location location) {
        return location.deviceId;
    }

    public static long getTime2(Location location) {
        return location.time;
    }

    public static String getProvider2(Location location) {
        return location.provider;
    }

    public static Point getPosition2(Location location) {
        return location.position;
    }

    public static float getAccuracy2(Location location) {
        return location.accuracy;
    }

    public static Quality getQuality2(Location location) {
        return location.quality;
    }

    public static Angle getCartesianBearing2(Location location) {
        return location.cartesianBearing;
    }

    public static Angle getBearing2(Location location) {
        return location.bearing;
    }

    public static Angle getPitch2(Location location) {
        return location.pitch;
    }

    public static Angle getRoll2(Location location) {
        return location.roll;
    }

    public static Boolean hasRotationMatrix2(Location location) {
        return location.hasRotationMatrix;
    }

    public static float[] getRotationMatrix2(Location location) {
        return location.rotationMatrix;
    }

    public static Quality getBearingQuality2(Location location) {
        return location.bearingQuality;
    }

    public static Map<String, String> getCustomFields2(Location location) {
        return location.customFields;
    }

    /**
     * The coordinate in cartesian coordinates.
     *
     * @return the cartesian coordinate.
     */
    public CartesianCoordinate getCartesianCoordinate() {
        return position.getCartesianCoordinate();
    }

    /**
     * The coordinate in latitude and longitude.
     *
     * @return the coordinate in latitude and longitude.
     */
    public Coordinate getCoordinate() {
        return position.getCoordinate();
    }

    /**
     * The identifier for the building.
     *
     * @return the building identifier.
     */
    @Override public String getBuildingIdentifier() {
        return position.getBuildingIdentifier();
    }

    /**
     * Interface method for getting floor id
     *
     * @return floorId
     */
    @Override public String getFloorIdentifier() {
        return position.getFloorIdentifier();
    }

    /**
     * Getter method for the provider of the location as string
     * @return the Location provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Getter method for device identifier
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return Point containing the coordinates and the floor identifier.
     */
    public Point getPosition() {
        return position;
    }

    /**
     * @return The quality of the positioning reading
     */
    public Quality getQuality() {
        return quality;
    }

    /**
     * @return Estimated cartesian bearing.
     */
    public Angle getCartesianBearing() {
        return cartesianBearing;
    }

    /**
     * @return Estimated bearing of the walking direction in Earth surface.
     */
    public Angle getBearing() {
        return bearing;
    }

    /**
     * @return Estimated pitch of the phone.
     */
    public Angle getPitch() {
        return pitch;
    }

    /**
     * @return Estimated roll of the phone.
     */
    public Angle getRoll() {
        return roll;
    }

    /**
     * @return Estimated rotation matrix of the device.
     */
    public float[] getRotationMatrix() {
        return rotationMatrix;
    }

    /**
     * @return Whether the location has a rotation matrix.
     */
    public Boolean hasRotationMatrix() {
        return hasRotationMatrix;
    }

    public Quality getBearingQuality() {
        return bearingQuality;
    }

    /**
     * @return The custom fields included in the location
     */
    public Map<String, String> getCustomFields() { return customFields; }

    /**
     * @return The estimated accuracy radius.
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * @return True if the cartesian bearing is not EMPTY and the bearing quality is HIGH.
     */
    public boolean hasCartesianBearing() {
        // Identity check: only the Angle.EMPTY instance itself counts as missing. A bearing of LOW
        // quality also counts as absent.
        return cartesianBearing != Angle.EMPTY && bearingQuality == Quality.HIGH;
    }

    /**
     * @return True if the bearing is not EMPTY and the bearing quality is HIGH.
     */
    public boolean hasBearing() {
        return bearing != Angle.EMPTY && bearingQuality == Quality.HIGH;
    }

    /**
     * @return True if the pitch is not EMPTY.
     */
    public boolean hasPitch() {
        // Identity check against Angle.EMPTY, with no quality condition, unlike the bearings.
        return pitch != Angle.EMPTY;
    }

    /**
     * @return True if the roll is not EMPTY.
     */
    public boolean hasRoll() {
        return roll != Angle.EMPTY;
    }

    /**
     * @return True if the location is indoor, false otherwise.
     */
    public boolean isIndoor() {
        return position.isIndoor();
    }

    /**
     * @return True if the location is outdoor, false otherwise.
     */
    public boolean isOutdoor() {
        return position.isOutdoor();
    }

    /**
     * Returns the timestamp of the location fix.
     * @return timestamp of the location fix
     */
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> toMap() {
        // Leaves out pitch, roll, the rotation matrix, its flag and customFields. Enums are stored
        // as their names, "HIGH" or "LOW", and time under the key "timestamp".
        Map<String, Object> locationMap = new HashMap<>();
        locationMap.put("accuracy", getAccuracy());
        locationMap.put("bearing", getBearing().toMap());
        locationMap.put("bearingQuality", getBearingQuality().toString());
        locationMap.put("buildingIdentifier", getBuildingIdentifier());
        locationMap.put("cartesianBearing", getCartesianBearing().toMap());
        locationMap.put("cartesianCoordinate", getCartesianCoordinate().toMap());
        locationMap.put("coordinate", getCoordinate().toMap());
        locationMap.put("floorIdentifier", getFloorIdentifier());
        locationMap.put("position", getPosition().toMap());
        locationMap.put("provider", getProvider());
        locationMap.put("quality", getQuality().toString());
        locationMap.put("hasBearing", hasBearing());
        locationMap.put("timestamp", getTime());
        locationMap.put("hasCartesianBearing", hasCartesianBearing());
        locationMap.put("isIndoor", isIndoor());
        locationMap.put("isOutdoor", isOutdoor());
        locationMap.put("deviceId", getDeviceId());
        return locationMap;
    }

    public enum Quality {
        HIGH, LOW
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        // Fields are public and may be set to null, so each object field is compared null-safely.
        if (time != location.time) return false;
        if (quality != location.quality) return false;
        if (Float.compare(location.accuracy, accuracy) != 0) return false;
        if (provider != null ? !provider.equals(location.provider) : location.provider != null)
            return false;
        if (deviceId != null ? !deviceId.equals(location.deviceId) : location.deviceId != null)
            return false;
        if (position != null ? !position.equals(location.position) : location.position != null)
            return false;
        if (cartesianBearing != null ? !cartesianBearing.equals(location.cartesianBearing)
            : location.cartesianBearing != null)
            return false;
        if (bearing != null ? !bearing.equals(location.bearing) : location.bearing != null)
            return false;
        if (pitch != null ? !pitch.equals(location.pitch) : location.pitch != null)
            return false;
        if (roll != null ? !roll.equals(location.roll) : location.roll != null)
            return false;
        if (!Arrays.equals(rotationMatrix, location.rotationMatrix))
            return false;
        if (hasRotationMatrix != location.hasRotationMatrix)
            return false;
        if (bearingQuality != location.bearingQuality)
            return false;
        // Map.equals compares entries, so two different map types holding the same pairs are
        // equal.
        return customFields != null ? customFields.equals(location.customFields)
            : location.customFields == null;
    }

    @Override public int hashCode() {
        int result = provider != null ? provider.hashCode() : 0;
        // Folds the 64-bit time into 32 bits. For example, time 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (quality != null ? quality.hashCode() : 0);
        // -0.0f equals +0.0f under !=, so both hash to 0. equals still tells them apart through
        // Float.compare, which the hash contract allows.
        result = 31 * result + (accuracy != +0.0f ? Float.floatToIntBits(accuracy) : 0);
        result = 31 * result + (cartesianBearing != null ? cartesianBearing.hashCode() : 0);
        result = 31 * result + (bearing != null ? bearing.hashCode() : 0);
        result = 31 * result + (pitch != null ? pitch.hashCode() : 0);
        result = 31 * result + (roll != null ? roll.hashCode() : 0);
        result = 31 * result + (rotationMatrix != null ? Arrays.hashCode(rotationMatrix) : 0);
        // Unboxes hasRotationMatrix as well; a null field throws NullPointerException here.
        result = 31 * result + (hasRotationMatrix ? 1 : 0);
        result = 31 * result + (bearingQuality != null ? bearingQuality.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (customFields != null ? customFields.hashCode() : 0);
        return result;
    }

    @Override public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(deviceId);
        dest.writeLong(time);
        dest.writeParcelable(position, flags);
        // Stores the ordinal, for example HIGH as 0 and LOW as 1, with -1 for null so the reader
        // keeps its default.
        dest.writeInt(quality == null ? -1 : quality.ordinal());
        dest.writeFloat(accuracy);
        dest.writeParcelable(cartesianBearing, flags);
        dest.writeParcelable(bearing, flags);
        dest.writeParcelable(pitch, flags);
        dest.writeParcelable(roll, flags);
        dest.writeFloatArray(rotationMatrix);
        // Unboxes hasRotationMatrix, so the field must not be null when parcelling.
        dest.writeByte(hasRotationMatrix ? (byte) 1 : (byte) 0);
        dest.writeInt(bearingQuality == null ? -1 : bearingQuality.ordinal());
        // Only a Serializable map can be written here. The default empty map qualifies; a map of a
        // type that does not implement Serializable fails this cast with ClassCastException.
        dest.writeSerializable((Serializable) customFields);
    }

    @Override
    public String toString() {
        return "Location{"
                + "provider='" + provider + '\''
                + ", deviceId="+ deviceId
                + ", timestamp=" + time
                + ", position=" + position
                + ", quality=" + quality
                + ", accuracy=" + accuracy
                + ", cartesianBearing=" + cartesianBearing
                + ", bearing=" + bearing
                + ", pitch=" + pitch
                + ", roll=" + roll
                + ", rotationMatrix=" + Arrays.toString(rotationMatrix)
                + ", hasRotationMatrix=" + hasRotationMatrix
                + ", bearingQuality=" + bearingQuality
                + ", customFields=" + customFields
                + '}';
    }

    public static final class Builder {
        public String provider;
        public long timestamp;
        public String deviceId;
        public Point position;
        public Quality quality;
        public float accuracy;
        public Angle cartesianBearing;
        public Angle bearing;
        public Angle pitch;
        public Angle roll;
        public float[] rotationMatrix;
        public Boolean hasRotationMatrix;
        public Quality bearingQuality;
        public Map<String, String> customFields;

        /**
         * @param timestamp Time corresponding to the fix of the location.
         * @param provider  The provider to which the location corresponds.
         * @param position  The position containing the coordinate and the floor identifier, if the position is indoor.
         * @param accuracy  The accuracy of the position.
         */
        public Builder(long timestamp, String provider, Point position, float accuracy) {
            // Only provider and position are checked. Every other Builder field may stay null, and
            // build() then keeps the Location default.
            if (provider == null)
                throw new IllegalArgumentException("provider was null");

            if (position == null)
                throw new IllegalArgumentException("position was null");

            this.timestamp = timestamp;
            this.provider = provider;
            this.position = position;
            this.accuracy = accuracy;
        }

        /**
         * Copies position and the rotation matrix. Angles and customFields are shared with the
         * source location.
         */
        public Builder(Location copy) {
            deviceId = getDeviceId2(copy);
            timestamp = getTime2(copy);
            provider = getProvider2(copy);
            position = new Point(getPosition2(copy));
            accuracy = getAccuracy2(copy);
            quality = getQuality2(copy);
            cartesianBearing = getCartesianBearing2(copy);
            bearing = getBearing2(copy);

            pitch = getPitch2(copy);
            roll = getRoll2(copy);
            // Clones the matrix only when the source reports one. Otherwise rotationMatrix stays
            // null, and build() gives the new location its own zero matrix.
            if (hasRotationMatrix2(copy)) {
                rotationMatrix = getRotationMatrix2(copy).clone();
            }
            hasRotationMatrix = hasRotationMatrix2(copy);
            bearingQuality = getBearingQuality2(copy);
            customFields = getCustomFields2(copy);
        }

        /**
         * Sets the position of the new location object
         *
         * @param value the position of the new location
         * @return this
         */
        public Builder position(Point value) {
            // A null position is accepted here, and build() then keeps Point.EMPTY_INDOOR.
            this.position = value;
            return this;
        }

        /**
         * Sets the quality of the new location object
         *
         * @param value the {@link Quality} of the new location instance
         * @return this
         */
        public Builder quality(Quality value) {
            this.quality = value;
            return this;
        }

        /**
         * Sets the cartesian bearing and the bearing of the new location, with HIGH bearing quality
         *
         * @param value the cartesian bearing of the the new location
         * @param referenceBearing the bearing of the new location
         * @return this
         */
        public Builder cartesianBearing(Angle value, Angle referenceBearing) {
            this.cartesianBearing = value;
            this.bearing = referenceBearing;
            this.bearingQuality = Quality.HIGH;
            return this;
        }

        /**
         * A null quality leaves bearingQuality at its LOW default after build().
         */
        public Builder cartesianBearing(Angle value, Angle referenceBearing, Quality quality) {
            this.cartesianBearing = value;
            this.bearing = referenceBearing;
            this.bearingQuality = quality;
            return this;
        }

        /**
         * Sets the bearing of the new location object, with HIGH bearing quality
         * @param value the bearing
         * @return this
         */
        public Builder bearing(Angle value){
            // Always forces HIGH bearing quality, overriding a quality given earlier through
            // cartesianBearing.
            this.bearing = value;
            bearingQuality = Quality.HIGH;
            return this;
        }

        /**
         * Sets the pitch of the new location
         * @param value the value of the pitch
         * @return this
         */
        public Builder pitch(Angle value) {
            this.pitch = value;
            return this;
        }

        /**
         * Sets the roll of the new location
         * @param value the roll value
         * @return this
         */
        public Builder roll(Angle value) {
            this.roll = value;
            return this;
        }

        /**
         * Sets the rotation matrix of the new location object; it counts as present when non-empty
         * @param value the rotation matrix
         * @return this
         */
        public Builder rotationMatrix(float[] value) {
            this.rotationMatrix = value;
            // An empty or null array counts as no matrix. A later hasRotationMatrix call overrides
            // this flag, so call order decides the result.
            this.hasRotationMatrix = value != null && value.length > 0;
            return this;
        }

        /**
         * Sets if the new location object has a rotation matrix or not
         * @param value true if has rotation matrix, false otherwise
         * @return this
         */
        public Builder hasRotationMatrix(Boolean value){
            // A null value leaves the Location default of FALSE after build().
            this.hasRotationMatrix = value;
            return this;
        }

        /**
         * Sets the identifier of the device
         * @param value the identifier
         * @return this
         */
        public Builder deviceId(String value) {
            this.deviceId = value;
            return this;
        }

        /**
         * Sets the custom fields
         * @param values a Map of custom fields with it's key, value format
         * @return this
         */
        public Builder customFields(Map<String, String> values) {
            this.customFields = values;
            return this;
        }

        /**
         * Sets the timestamp of the new location object
         * @param timestamp the timestamp
         *
         * @return this
         */
        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * @return the location built by this Builder.
         */
        public Location build() {
            return new Location(this);
        }
    }
}
