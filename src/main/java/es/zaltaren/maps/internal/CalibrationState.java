/*
 * Carries a calibration code and two flags across Android Parcels. The constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR lets the framework rebuild
 * instances and arrays.
 */
package es.zaltaren.maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.calibration.CalibrationManager;

public class CalibrationState implements Parcelable {
    public CalibrationManager.Code code;
    public boolean visible;
    public boolean enabled;

    public CalibrationState(Parcel in) {
        int tmpCode = in.readInt();
        // -1 marks a null code and any other value is an enum ordinal, so both ends need the same
        // order of Code constants.
        code = tmpCode == -1 ? null : CalibrationManager.Code.values()[tmpCode];
        visible = in.readByte() != 0;
        enabled = in.readByte() != 0;
    }


    public static final Creator<CalibrationState> CREATOR = new Creator<CalibrationState>() {
        @Override
        public CalibrationState createFromParcel(Parcel in) {
            return new CalibrationState(in);
        }

        @Override
        public CalibrationState[] newArray(int size) {
            return new CalibrationState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code == null ? -1 : code.ordinal());
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
