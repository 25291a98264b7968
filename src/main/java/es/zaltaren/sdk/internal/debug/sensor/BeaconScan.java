/*
 * Defines the parcelable beacon-scan record for the debug sensor broadcasts; subclasses supply the
 * readings and create builds the BeaconScanValue implementation.
 */
package es.zaltaren.sdk.internal.debug.sensor;

import android.os.Parcelable;

import es.zaltaren.sdk.internal.BeaconScanValue;

abstract public class BeaconScan implements Parcelable {

    public abstract String getBeaconType();

    public abstract long getTimestamp();

    public abstract String getUuid();

    public abstract int getMajor();

    public abstract int getMinor();

    public abstract int getRssi();

    public abstract int getTx();

    public abstract double getDistance();

    public abstract int getBatteryLevel();

    public long getId() {
        // Packs major and minor into one number, e.g. major 3 and minor 42 give 3*10000+42 =
        // 30042; the product is computed in int before widening to long.
        return (getMajor() * 10000) + getMinor();
    }

    public static BeaconScan create(long timestamp, String uuid, int major, int minor, int rssi, int tx, String beaconType, double distance, int batteryLevelPercent) {
        return new BeaconScanValue(timestamp, uuid, major, minor, rssi, tx, beaconType, distance, batteryLevelPercent);
    }

}
