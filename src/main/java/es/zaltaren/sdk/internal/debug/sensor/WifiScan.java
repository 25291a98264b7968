/*
 * Defines the parcelable Wi-Fi access point scan record; create builds the WifiScanValue
 * implementation.
 */
package es.zaltaren.sdk.internal.debug.sensor;

import android.os.Parcelable;

import es.zaltaren.sdk.internal.WifiScanValue;

public abstract class WifiScan implements Parcelable {

    public abstract String getSsid();

    public abstract String getBssid();

    public abstract int getLevel();

    public long getId() {
        // Reads the BSSID hex without colons as a long, e.g. 00:1a:2b:3c:4d:5e gives 112394521950.
        return Long.parseLong(getBssid().replace(":", ""), 16);
    }

    public abstract long getTimestamp();

    public static WifiScan create(long timestamp, String ssid, String bssid, int power) {
        return new WifiScanValue(timestamp, ssid, bssid, power);
    }

}
