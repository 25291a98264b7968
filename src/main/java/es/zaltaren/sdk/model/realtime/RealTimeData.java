/*
 * Holds the device locations of one real-time poll, made through the nested builder.
 */
package es.zaltaren.sdk.model.realtime;

import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest locations of the devices positioning in a building.
 */
public class RealTimeData {

    private final List<Location> locations;

    private RealTimeData(Builder builder) {
        // Keeps the builder's list object itself, so later changes to that list show through
        // getLocations.
        locations = builder.locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public static class Builder {
        /**
         * Starts empty, so a build without locations(...) returns an empty list rather than null.
         */
        private List<Location> locations = new ArrayList<>();

        public Builder locations(List<Location> locations) {
            this.locations = locations;
            return this;
        }

        public RealTimeData build() {
            return new RealTimeData(this);
        }
    }
}
