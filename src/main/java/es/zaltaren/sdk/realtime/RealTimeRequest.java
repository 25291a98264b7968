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
     * A building is required; the poll time defaults to 5000 ms and must be positive.
     */
    public static class Builder {
        private Building building;
        private int pollTimeMs = 5000;

        public Builder building(Building building) {
            this.building = building;
            return this;
        }

        public Builder pollTimeMs(int pollTimeMs) {
            this.pollTimeMs = pollTimeMs;
            return this;
        }

        public RealTimeRequest build() {
            if (building == null) {
                throw new IllegalArgumentException("building was null");
            }
            if (pollTimeMs <= 0) {
                throw new IllegalArgumentException("pollTimeMs was negative or zero");
            }
            return new RealTimeRequest(this);
        }
    }
}
