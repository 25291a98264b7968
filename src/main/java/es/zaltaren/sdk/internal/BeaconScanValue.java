/*
 * Parcelable value for one beacon sighting: the constructor fills nine immutable fields,
 * writeToParcel writes them in a fixed order and CREATOR reads them back in that same order
 * through the constructor.
 */
package es.zaltaren.sdk.internal;

import android.os.Parcel;

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan;

/**
 * A beacon seen in a scan, as the debug broadcasts carry it.
 */
public class BeaconScanValue extends BeaconScan {

    public static final Creator<BeaconScanValue> CREATOR = new Creator<BeaconScanValue>() {
        @Override
        public BeaconScanValue createFromParcel(Parcel in) {
            // Reads must match writeToParcel in order and type: long timestamp, string uuid, four
            // ints (major, minor, rssi, tx), string beaconType, double distance, int batteryLevel.
            // Swapping two reads of the same type silently mixes up their values, and a type
            // mismatch corrupts every later field.
            return new BeaconScanValue(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readString(), in.readDouble(), in.readInt());
        }

        @Override
        public BeaconScanValue[] newArray(int size) {
            // The array is empty of values (all elements null), sized as Parcelable.Creator asks.
            return new BeaconScanValue[size];
        }
    };

    private final long timestamp;
    private final String uuid;
    private final int major;
    private final int minor;
    private final int rssi;
    private final int tx;
    private final String beaconType;
    private final double distance;
    private final int batteryLevel;

    /**
     * No checks are made: any value is stored, and uuid and beaconType may be null because
     * Parcel's writeString and readString carry null.
     */
    public BeaconScanValue(long timestamp, String uuid, int major, int minor, int rssi, int tx, String beaconType,
                           double distance, int batteryLevel) {
        this.timestamp = timestamp;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.tx = tx;
        this.beaconType = beaconType;
        this.distance = distance;
        this.batteryLevel = batteryLevel;
    }

    @Override
    public String getBeaconType() {
        return beaconType;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public int getRssi() {
        return rssi;
    }

    @Override
    public int getTx() {
        return tx;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract CREATOR relies on; a new field must be added at the same
        // position in both places.
        dest.writeLong(timestamp);
        dest.writeString(uuid);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(rssi);
        dest.writeInt(tx);
        dest.writeString(beaconType);
        dest.writeDouble(distance);
        dest.writeInt(batteryLevel);
    }
}
