/*
 * Holds a point-of-interest category that is built once through its Builder or rebuilt from a
 * Parcel, after which none of its four fields changes. writeToParcel and the Parcel constructor
 * must keep the same field order (identifier, name, code, then custom fields), because the reader
 * takes values back by position. Equality and hash use all four fields, while toString shows only
 * the identifier and name.
 */
package es.zaltaren.sdk.model.cartography;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.Resource;

import java.util.Map;
import java.util.Objects;

/**
 * A category that groups points of interest. Its code names the category's icon.
 */
public class PoiCategory implements Resource, Parcelable {

    /**
     * Android's Parcel machinery finds this by the name CREATOR to rebuild categories written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<PoiCategory> CREATOR = new Parcelable.Creator<PoiCategory>() {
        @Override
        public PoiCategory createFromParcel(Parcel source) {
            return new PoiCategory(source);
        }

        @Override
        public PoiCategory[] newArray(int size) {
            return new PoiCategory[size];
        }
    };

    private final String identifier;
    private final String name;
    private final String code;
    private final Map<String, String> customFields;

    /**
     * identifier and customFields come from fields the Builder inherits from Resource.Builder.
     * Only name and code are set by this Builder's own methods.
     */
    private PoiCategory(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        code = builder.code;
        customFields = builder.customFields;
    }

    @SuppressWarnings("unchecked")
    private PoiCategory(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        code = in.readString();
        // Reads back the map that writeToParcel wrote last. The unchecked warning is suppressed
        // because readHashMap returns a raw map.
        customFields = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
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
        dest.writeString(code);
        dest.writeMap(customFields);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PoiCategory that = (PoiCategory) o;
        return Objects.equals(identifier, that.identifier) && Objects.equals(name, that.name)
                && Objects.equals(code, that.code) && Objects.equals(customFields, that.customFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, name, code, customFields);
    }

    @Override
    public String toString() {
        return "PoiCategory{identifier='" + identifier + "', name='" + name + "'}";
    }

    public static class Builder extends Resource.Builder {
        /**
         * Starts as the empty string, and name() turns null into the empty string too, so a built
         * category's name is null only if this public field is assigned directly.
         */
        public String name = "";
        /**
         * Unlike name, this stays null when code() is never called or is given null.
         */
        public String code;

        public Builder name(String name) {
            this.name = name != null ? name : "";
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public PoiCategory build() {
            return new PoiCategory(this);
        }
    }
}
