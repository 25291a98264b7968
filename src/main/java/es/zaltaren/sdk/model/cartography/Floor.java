/*
 * Holds an immutable floor record, built through the nested Builder or read back from a Parcel. It
 * links to its building by identifier and carries the map image address, its scale and the last
 * update time. writeToParcel and the Parcel constructor share one field order, and the update time
 * crosses the Parcel as a long, with -1 marking null. equals and hashCode cover every field, while
 * toString shows only identity, level and map.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.Resource;
import es.zaltaren.sdk.model.URL;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * A floor of a building: its level (0 the ground floor), name and map image.
 */
public class Floor implements Resource, Parcelable {

    public static final Parcelable.Creator<Floor> CREATOR = new Parcelable.Creator<Floor>() {
        @Override
        public Floor createFromParcel(Parcel source) {
            return new Floor(source);
        }

        @Override
        public Floor[] newArray(int size) {
            return new Floor[size];
        }
    };

    private final String identifier;
    private final String buildingIdentifier;
    private final String name;
    private final int level;
    private final URL mapUrl;
    private final double scale;
    private final Date updatedAt;
    private final Map<String, String> customFields;

    private Floor(Builder builder) {
        identifier = builder.identifier;
        buildingIdentifier = builder.buildingIdentifier;
        name = builder.name;
        level = builder.level;
        mapUrl = builder.mapUrl;
        scale = builder.scale;
        updatedAt = builder.updatedAt;
        customFields = builder.customFields;
    }

    /**
     * readHashMap returns a raw map, hence the unchecked warning.
     */
    @SuppressWarnings("unchecked")
    private Floor(Parcel in) {
        identifier = in.readString();
        buildingIdentifier = in.readString();
        name = in.readString();
        level = in.readInt();
        // mapUrl may be null, which writeParcelable and readParcelable carry through as null.
        mapUrl = in.readParcelable(URL.class.getClassLoader());
        scale = in.readDouble();
        long time = in.readLong();
        // -1 is read as no date. Any other value, such as 0, becomes a Date that many milliseconds
        // from the epoch.
        updatedAt = time == -1 ? null : new Date(time);
        customFields = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public URL getMapUrl() {
        return mapUrl;
    }

    /**
     * Pixels of the map image per metre.
     */
    public double getScale() {
        return scale;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(buildingIdentifier);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeParcelable(mapUrl, flags);
        dest.writeDouble(scale);
        // Writes -1 for a missing date so the reader can restore null; otherwise a Date is sent as
        // its millisecond time.
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        dest.writeMap(customFields);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Floor that = (Floor) o;
        // scale is compared with Double.compare, so NaN equals NaN here. The date is compared
        // through Date.equals, which compares millisecond times.
        return level == that.level && Double.compare(scale, that.scale) == 0
                && Objects.equals(identifier, that.identifier)
                && Objects.equals(buildingIdentifier, that.buildingIdentifier)
                && Objects.equals(name, that.name) && Objects.equals(mapUrl, that.mapUrl)
                && Objects.equals(updatedAt, that.updatedAt) && Objects.equals(customFields, that.customFields);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes level and scale, and their hash codes agree with the comparisons in
        // equals.
        return Objects.hash(identifier, buildingIdentifier, name, level, mapUrl, scale, updatedAt, customFields);
    }

    @Override
    public String toString() {
        return "Floor{identifier='" + identifier + "', buildingIdentifier='" + buildingIdentifier
                + "', name='" + name + "', level=" + level + ", mapUrl=" + mapUrl + '}';
    }

    public static class Builder extends Resource.Builder {
        /**
         * When unset, buildingIdentifier, mapUrl and updatedAt stay null, level and scale stay 0,
         * and the name stays empty.
         */
        public String buildingIdentifier;
        public String name = "";
        public int level;
        public URL mapUrl;
        public double scale;
        public Date updatedAt;

        public Builder buildingIdentifier(String buildingIdentifier) {
            this.buildingIdentifier = buildingIdentifier;
            return this;
        }

        /**
         * A null name is stored as empty text; the other setters store what they get.
         */
        public Builder name(String name) {
            this.name = name != null ? name : "";
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder mapUrl(URL mapUrl) {
            this.mapUrl = mapUrl;
            return this;
        }

        public Builder scale(double scale) {
            this.scale = scale;
            return this;
        }

        public Builder updatedAt(Date updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        /**
         * Values are not checked, so a scale of 0 or a negative level is accepted as given.
         */
        public Floor build() {
            return new Floor(this);
        }
    }
}
