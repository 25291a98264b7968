/*
 * Parcelable holder of a POI's name, label and visibility flag. isValid requires both strings to
 * be non-empty, and PoiSelection2 uses it to decide whether to start selected.
 */
package es.zaltaren.maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder for info poi data.
 */

public class PoiInfo implements Parcelable {

    public String name;
    public String label;
    public boolean visible;

    public PoiInfo(String name, String label) {
        this.name = name;
        this.label = label;
        // Visibility defaults to false unless the three-argument form sets it.
        this.visible = false;
    }

    public PoiInfo(String name, String label, boolean visible) {
        this(name, label);
        this.visible = visible;
    }

    // The int argument is not used.
    public PoiInfo(String name, String label, boolean visible, int ignored) {
        this(name, label, visible);
    }

    /**
     * Constructor from parcel.
     *
     * @param in the parcel
     */
    public PoiInfo(final Parcel in) {
        // Reads in the exact order writeToParcel writes: name, label, then visibility as an int,
        // where any non-zero value means true.
        name = in.readString();
        label = in.readString();
        visible = in.readInt() != 0;
    }


    /**
     * Getter of label.
     *
     * @return gets the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Getter of name.
     *
     * @return gets the name
     */
    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isValid() {
        // Null checks come first so isEmpty never runs on null. For example, name "Cafe" with
        // label "" is invalid.
        return this.name != null
                && this.label != null
                && !this.name.isEmpty()
                && !this.label.isEmpty();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, final int writeFlags) {
        dest.writeString(this.name);
        dest.writeString(this.label);
        dest.writeInt(this.visible ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances, which routes to the
     * Parcel constructor.
     */
    public static final Creator<PoiInfo> CREATOR
            = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(final Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(final int size) {
            return new PoiInfo[size];
        }
    };
}
