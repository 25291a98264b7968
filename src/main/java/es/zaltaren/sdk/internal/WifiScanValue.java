/*
 * An unchangeable reading of one access point (time, SSID, BSSID, signal level) that travels as a
 * Parcelable. CREATOR rebuilds it from a parcel that writeToParcel wrote.
 */
package es.zaltaren.sdk.internal;

import android.os.Parcel;

import es.zaltaren.sdk.internal.debug.sensor.WifiScan;

/**
 * A Wi-Fi access point seen in a scan, as the debug broadcasts carry it.
 */
public class WifiScanValue extends WifiScan {

    public static final Creator<WifiScanValue> CREATOR = new Creator<WifiScanValue>() {
        @Override
        public WifiScanValue createFromParcel(Parcel in) {
            // Reads the fields back in exactly the order writeToParcel writes them: long, string,
            // string, int. Changing one order without the other would swap SSID and BSSID or
            // misread the numbers.
            return new WifiScanValue(in.readLong(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public WifiScanValue[] newArray(int size) {
            return new WifiScanValue[size];
        }
    };

    private final long timestamp;
    private final String ssid;
    private final String bssid;
    private final int level;

    public WifiScanValue(long timestamp, String ssid, String bssid, int level) {
        this.timestamp = timestamp;
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(level);
    }
}
