/*
 * Options for positioning outside buildings, made either by Builder or rebuilt from a Parcel
 * through CREATOR. Both constructors fill all nine final fields, so an instance never changes
 * after construction. writeToParcel and the Parcel constructor must handle the fields in one
 * shared order. equals and hashCode cover the same nine fields, so two options built with the same
 * settings are equal and hash alike.
 */
package es.zaltaren.sdk.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Options of global positioning outside buildings: how the building the user enters is detected,
 * and how often outdoor locations are computed and delivered.
 */
public class OutdoorLocationOptions implements Parcelable {

    /**
     * Android's Parcelable contract needs this static CREATOR. It hands the parcel to the
     * protected constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<OutdoorLocationOptions> CREATOR = new Parcelable.Creator<OutdoorLocationOptions>() {
        @Override
        public OutdoorLocationOptions createFromParcel(Parcel source) {
            return new OutdoorLocationOptions(source);
        }

        @Override
        public OutdoorLocationOptions[] newArray(int size) {
            return new OutdoorLocationOptions[size];
        }
    };

    /**
     * How the building the user is in is detected. The engine maps these by ordinal, so the order
     * is fixed.
     */
    public enum BuildingDetector {
        GPS_PROXIMITY,
        WIFI_AND_BLE,
        WIFI,
        BLE;

        /**
         * Only WIFI_AND_BLE answers true to both methods. GPS_PROXIMITY answers false to both,
         * WIFI answers true only to useWifi, and BLE answers true only to useBle.
         */
        public boolean useWifi() {
            return this == WIFI_AND_BLE || this == WIFI;
        }

        public boolean useBle() {
            return this == WIFI_AND_BLE || this == BLE;
        }
    }

    private final BuildingDetector buildingDetector;
    private final boolean scansBasedDetectorAlwaysOn;
    private final boolean centerPositionInBuildingDuringTransition;
    private final boolean outdoorPositionsEnabled;
    private final boolean useGeofencesInBuildingSelector;
    private final int computeInterval;
    private final int updateInterval;
    private final double averageSnrThreshold;
    private final int minimumOutdoorLocationAccuracy;

    private OutdoorLocationOptions(Builder builder) {
        buildingDetector = builder.buildingDetector;
        scansBasedDetectorAlwaysOn = builder.scansBasedDetectorAlwaysOn;
        centerPositionInBuildingDuringTransition = builder.centerPositionInBuildingDuringTransition;
        outdoorPositionsEnabled = builder.outdoorPositionsEnabled;
        useGeofencesInBuildingSelector = builder.useGeofencesInBuildingSelector;
        computeInterval = builder.computeInterval;
        updateInterval = builder.updateInterval;
        averageSnrThreshold = builder.averageSnrThreshold;
        minimumOutdoorLocationAccuracy = builder.minimumOutdoorLocationAccuracy;
    }

    protected OutdoorLocationOptions(Parcel in) {
        // The detector comes back from its ordinal through values(), so moving a constant changes
        // what an already written parcel decodes to. An ordinal past the last constant throws
        // ArrayIndexOutOfBoundsException.
        buildingDetector = BuildingDetector.values()[in.readInt()];
        // Each boolean travels as one byte. writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        scansBasedDetectorAlwaysOn = in.readByte() != 0;
        centerPositionInBuildingDuringTransition = in.readByte() != 0;
        outdoorPositionsEnabled = in.readByte() != 0;
        useGeofencesInBuildingSelector = in.readByte() != 0;
        computeInterval = in.readInt();
        updateInterval = in.readInt();
        averageSnrThreshold = in.readDouble();
        minimumOutdoorLocationAccuracy = in.readInt();
    }

    public BuildingDetector getBuildingDetector() {
        return buildingDetector;
    }

    /**
     * Autoboxes a primitive field, so this getter and the other Boolean, Integer and Double
     * getters never return null.
     */
    public Boolean isScansBasedDetectorAlwaysOn() {
        return scansBasedDetectorAlwaysOn;
    }

    public Boolean centerPositionInBuildingDuringTransition() {
        return centerPositionInBuildingDuringTransition;
    }

    public Boolean isOutdoorPositionsEnabled() {
        return outdoorPositionsEnabled;
    }

    public Boolean useGeofencesInBuildingSelector() {
        return useGeofencesInBuildingSelector;
    }

    /**
     * Milliseconds between two outdoor location computations.
     */
    public Integer getComputeInterval() {
        return computeInterval;
    }

    /**
     * Milliseconds between two outdoor locations delivered.
     */
    public Integer getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Lowest average signal-to-noise ratio of the satellites for a GPS fix to be used.
     */
    public Double getAverageSnrThreshold() {
        return averageSnrThreshold;
    }

    /**
     * Accuracy in metres that an outdoor location must reach to be used.
     */
    public int getMinimumOutdoorLocationAccuracy() {
        return minimumOutdoorLocationAccuracy;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: ordinal, four flag bytes, compute
        // interval, update interval, the SNR double, then the accuracy int. A field added or moved
        // on one side only shifts every later read.
        dest.writeInt(buildingDetector.ordinal());
        dest.writeByte((byte) (scansBasedDetectorAlwaysOn ? 1 : 0));
        dest.writeByte((byte) (centerPositionInBuildingDuringTransition ? 1 : 0));
        dest.writeByte((byte) (outdoorPositionsEnabled ? 1 : 0));
        dest.writeByte((byte) (useGeofencesInBuildingSelector ? 1 : 0));
        dest.writeInt(computeInterval);
        dest.writeInt(updateInterval);
        dest.writeDouble(averageSnrThreshold);
        dest.writeInt(minimumOutdoorLocationAccuracy);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OutdoorLocationOptions that = (OutdoorLocationOptions) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This agrees
        // with the Double hash that Objects.hash uses, so equal options always hash the same.
        return scansBasedDetectorAlwaysOn == that.scansBasedDetectorAlwaysOn
                && centerPositionInBuildingDuringTransition == that.centerPositionInBuildingDuringTransition
                && outdoorPositionsEnabled == that.outdoorPositionsEnabled
                && useGeofencesInBuildingSelector == that.useGeofencesInBuildingSelector
                && computeInterval == that.computeInterval
                && updateInterval == that.updateInterval
                && Double.compare(averageSnrThreshold, that.averageSnrThreshold) == 0
                && minimumOutdoorLocationAccuracy == that.minimumOutdoorLocationAccuracy
                && buildingDetector == that.buildingDetector;
    }

    @Override
    public int hashCode() {
        return Objects.hash(buildingDetector, scansBasedDetectorAlwaysOn, centerPositionInBuildingDuringTransition,
                outdoorPositionsEnabled, useGeofencesInBuildingSelector, computeInterval, updateInterval,
                averageSnrThreshold, minimumOutdoorLocationAccuracy);
    }

    @Override
    public String toString() {
        return "OutdoorLocationOptions{" +
                "buildingDetector=" + buildingDetector +
                ", scansBasedDetectorAlwaysOn=" + scansBasedDetectorAlwaysOn +
                ", centerPositionInBuildingDuringTransition=" + centerPositionInBuildingDuringTransition +
                ", outdoorPositionsEnabled=" + outdoorPositionsEnabled +
                ", useGeofencesInBuildingSelector=" + useGeofencesInBuildingSelector +
                ", computeInterval=" + computeInterval +
                ", updateInterval=" + updateInterval +
                ", averageSnrThreshold=" + averageSnrThreshold +
                ", minimumOutdoorLocationAccuracy=" + minimumOutdoorLocationAccuracy +
                '}';
    }

    /**
     * Builds the options; each value not set keeps its default.
     */
    public static class Builder {
        /**
         * Defaults a new Builder starts from: GPS proximity detection, every flag false, compute
         * and update intervals of 5000 ms, an SNR threshold of 25 and a minimum accuracy of 50
         * metres.
         */
        private BuildingDetector buildingDetector = BuildingDetector.GPS_PROXIMITY;
        private boolean scansBasedDetectorAlwaysOn;
        private boolean centerPositionInBuildingDuringTransition;
        private boolean outdoorPositionsEnabled;
        private boolean useGeofencesInBuildingSelector;
        /**
         * Both intervals are in milliseconds, as their getters state, so 5000 means one
         * computation and one delivery every five seconds.
         */
        private int computeInterval = 5000;
        private int updateInterval = 5000;
        private double averageSnrThreshold = 25;
        private int minimumOutdoorLocationAccuracy = 50;

        /**
         * Null is stored without a check and build still succeeds, but writing those options to a
         * parcel then throws NullPointerException at ordinal().
         */
        public Builder buildingDetector(BuildingDetector buildingDetector) {
            this.buildingDetector = buildingDetector;
            return this;
        }

        public Builder scansBasedDetectorAlwaysOn(boolean alwaysOn) {
            this.scansBasedDetectorAlwaysOn = alwaysOn;
            return this;
        }

        public Builder centerPositionInBuildingDuringTransition(boolean center) {
            this.centerPositionInBuildingDuringTransition = center;
            return this;
        }

        public Builder useGeofencesInBuildingSelector(boolean use) {
            this.useGeofencesInBuildingSelector = use;
            return this;
        }

        /**
         * Sets outdoorPositionsEnabled, the flag that isOutdoorPositionsEnabled reads back, even
         * though this setter has a different name.
         */
        public Builder enableOpenSkyDetector(boolean enable) {
            this.outdoorPositionsEnabled = enable;
            return this;
        }

        /**
         * No range check happens here or in build, so a zero or negative interval is kept as
         * given.
         */
        public Builder computeInterval(int computeInterval) {
            this.computeInterval = computeInterval;
            return this;
        }

        public Builder updateInterval(int updateInterval) {
            this.updateInterval = updateInterval;
            return this;
        }

        public Builder averageSnrThreshold(double averageSnrThreshold) {
            this.averageSnrThreshold = averageSnrThreshold;
            return this;
        }

        public Builder minimumOutdoorLocationAccuracy(int accuracy) {
            this.minimumOutdoorLocationAccuracy = accuracy;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can make several options and later
         * setter calls leave options already built unchanged. For example, build, then
         * computeInterval(1000), then build gives intervals of 5000 and 1000.
         */
        public OutdoorLocationOptions build() {
            return new OutdoorLocationOptions(this);
        }
    }
}
