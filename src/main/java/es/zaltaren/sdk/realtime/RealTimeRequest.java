/*
 * Carries the building and poll period for real-time updates, fixed once built; the builder holds
 * the mutable values and the private constructor copies both.
 */
package es.zaltaren.sdk.realtime;

import es.zaltaren.sdk.model.cartography.Building;

/**
 * Which building to poll real-time locations of, and how often (milliseconds).
 */
public class RealTimeRequest {

    private final Building building;
    private final int pollTimeMs;

    private RealTimeRequest(Builder builder) {
        building = builder.building;
        pollTimeMs = builder.pollTimeMs;
    }

    public Building getBuilding() {
        return building;
    }

    public int getPollTimeMs() {
        return pollTimeMs;
    }

    /**
     * The poll time defaults to 5000 ms.
     */
    public static class Builder {
        /**
         * No default: build() does not require it, so without building(...) getBuilding() returns
         * null.
         */
        private Building building;
        private int pollTimeMs = 5000;

        public Builder building(Building building) {
            this.building = building;
            return this;
        }

        /**
         * Stored as given; zero or negative values are not rejected here.
         */
        public Builder pollTimeMs(int pollTimeMs) {
            this.pollTimeMs = pollTimeMs;
            return this;
        }

        public RealTimeRequest build() {
            return new RealTimeRequest(this);
        }
    }
}
