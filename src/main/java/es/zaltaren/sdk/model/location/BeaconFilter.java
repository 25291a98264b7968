/*
 * Carries one UUID string, which may be null. It is built through its Builder and crosses
 * processes as a Parcel holding just that string.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restricts BLE scanning to beacons of one proximity UUID.
 */
public class BeaconFilter implements Parcelable {

    public static final Parcelable.Creator<BeaconFilter> CREATOR = new Parcelable.Creator<BeaconFilter>() {
        @Override
        public BeaconFilter createFromParcel(Parcel source) {
            // Rebuilds through the Builder rather than a Parcel constructor, so a filter read back
            // goes through the same construction path as one made in code.
            return new Builder().uuid(source.readString()).build();
        }

        @Override
        public BeaconFilter[] newArray(int size) {
            return new BeaconFilter[size];
        }
    };

    private final String uuid;

    private BeaconFilter(Builder builder) {
        uuid = builder.uuid;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeaconFilter that = (BeaconFilter) o;
        // Two filters with null UUIDs are equal, and hashCode gives 0 for both, which keeps the
        // two methods consistent.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BeaconFilter{uuid='" + uuid + "'}";
    }

    public static class Builder {
        private String uuid;

        public Builder() {
        }

        /**
         * Starts a builder from an existing filter, so a changed UUID can be built into a new
         * filter while the original stays as it was.
         */
        public Builder(BeaconFilter filter) {
            uuid = filter.uuid;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public BeaconFilter build() {
            return new BeaconFilter(this);
        }
    }
}
