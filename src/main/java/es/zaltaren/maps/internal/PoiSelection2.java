package es.zaltaren.maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the info of a POI and whether it is selected.
 */

public class PoiSelection2 implements Parcelable {
    public PoiInfo info;

    public boolean selected;
    /**
     * Constructor from parcel.
     *
     * @param in the parcel
     */
    public PoiSelection2(final Parcel in) {
        // Must read in the same order writeToParcel writes: the selected byte first, then info.
        selected = in.readByte() != 0;
        this.info = in.readParcelable(PoiSelection2.class.getClassLoader());
    }

    /**
     * Constructor of class, sets selected to true if the given info is valid.
     * @param poiInfo the poi info
     */
    public PoiSelection2(PoiInfo poiInfo) {
        this.info = poiInfo;
        if (poiInfo.isValid()) {
            this.selected = true;
        }
    }

    public PoiInfo getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, final int writeFlags) {
        // Written as one byte, 1 when selected and 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(this.info, 0);
    }

    public static final Creator<PoiSelection2> CREATOR
            = new Creator<PoiSelection2>() {
        @Override
        public PoiSelection2 createFromParcel(final Parcel in) {
            return new PoiSelection2(in);
        }

        @Override
        public PoiSelection2[] newArray(final int size) {
            return new PoiSelection2[size];
        }
    };
}
