/*
 * Holds an immutable point of interest whose place comes wholly from one Point: building, floor,
 * both coordinates and the indoor flag are read through it on each call. The nested Builder makes
 * a new one from a position, or a modified copy of an existing Poi. writeToParcel and the Parcel
 * constructor must keep the same order: three strings, the position, the category, then the
 * custom-field map.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.FloorResource;
import es.zaltaren.sdk.model.Resource;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.Map;
import java.util.Objects;

/**
 * A point of interest: a named, categorised place, indoor on a floor or outdoor.
 */
public class Poi implements Resource, FloorResource, Parcelable {

    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    private final String identifier;
    private final String name;
    private final String infoHtml;
    private final Point position;
    private final PoiCategory category;
    private final Map<String, String> customFields;

    private Poi(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        infoHtml = builder.infoHtml;
        position = builder.position;
        category = builder.category;
        customFields = builder.customFields;
    }

    /**
     * readHashMap returns a raw map, hence the unchecked warning. A null category written by
     * writeParcelable reads back as null.
     */
    @SuppressWarnings("unchecked")
    private Poi(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        infoHtml = in.readString();
        position = in.readParcelable(Point.class.getClassLoader());
        category = in.readParcelable(PoiCategory.class.getClassLoader());
        customFields = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public Point getPosition() {
        return position;
    }

    public PoiCategory getCategory() {
        return category;
    }

    @Override
    public String getBuildingIdentifier() {
        // This method and the four after it pass straight through to position, so they need a
        // non-null position. The Builder stores whatever position it is given.
        return position.getBuildingIdentifier();
    }

    @Override
    public String getFloorIdentifier() {
        return position.getFloorIdentifier();
    }

    public Coordinate getCoordinate() {
        return position.getCoordinate();
    }

    public CartesianCoordinate getCartesianCoordinate() {
        return position.getCartesianCoordinate();
    }

    public boolean isIndoor() {
        return position.isIndoor();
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
        dest.writeString(name);
        dest.writeString(infoHtml);
        dest.writeParcelable(position, flags);
        dest.writeParcelable(category, flags);
        dest.writeMap(customFields);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Poi that = (Poi) o;
        // Equality covers all six fields, so two Pois at the same place with different categories
        // differ. toString shows only identifier, name and position.
        return Objects.equals(identifier, that.identifier) && Objects.equals(name, that.name)
                && Objects.equals(infoHtml, that.infoHtml) && Objects.equals(position, that.position)
                && Objects.equals(category, that.category) && Objects.equals(customFields, that.customFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, name, infoHtml, position, category, customFields);
    }

    @Override
    public String toString() {
        return "Poi{identifier='" + identifier + "', name='" + name + "', position=" + position + '}';
    }

    /**
     * Name and description default to empty text, also when given null.
     */
    public static class Builder extends Resource.Builder {
        /**
         * position is set only by the constructors. category has no default and stays null until
         * set.
         */
        public Point position;
        public String name = "";
        public String infoHtml = "";
        public PoiCategory category;

        /**
         * The position is stored as given. Name and description start empty, and the identifier
         * stays null until set.
         */
        public Builder(Point position) {
            this.position = position;
        }

        /**
         * Copies every field of an existing Poi, identifier and custom fields included, so setters
         * then change only what differs in the copy. The map and the Point are shared, not
         * duplicated.
         */
        public Builder(Poi poi) {
            identifier = poi.identifier;
            customFields = poi.customFields;
            position = poi.position;
            name = poi.name;
            infoHtml = poi.infoHtml;
            category = poi.category;
        }

        public Builder name(String name) {
            this.name = name != null ? name : "";
            return this;
        }

        public Builder infoHtml(String infoHtml) {
            this.infoHtml = infoHtml != null ? infoHtml : "";
            return this;
        }

        /**
         * Unlike name and infoHtml, a null category is stored as null.
         */
        public Builder category(PoiCategory category) {
            this.category = category;
            return this;
        }

        /**
         * Each call returns a new Poi from the builder's current values.
         */
        public Poi build() {
            return new Poi(this);
        }
    }
}
