/*
 * Holds two modifier slots filled through the Builder; each slot keeps whatever modifier it is
 * given, and the builder does not compare it with the modifier's own action. A slot whose setter
 * is never called stays null, so callers of either getter must handle null.
 */
package es.zaltaren.sdk.directions;

/**
 * Options of route search: the paths to prefer and the paths to avoid, either of which may be
 * missing.
 */
public class DirectionsOptions {

    private final DirectionsModifier prioritizeModifier;
    private final DirectionsModifier avoidModifier;

    private DirectionsOptions(Builder builder) {
        prioritizeModifier = builder.prioritizeModifier;
        avoidModifier = builder.avoidModifier;
    }

    public DirectionsModifier getPrioritizeModifier() {
        return prioritizeModifier;
    }

    public DirectionsModifier getAvoidModifier() {
        return avoidModifier;
    }

    @Override
    public String toString() {
        // A missing modifier prints as null.
        return "DirectionsOptions{prioritizeModifier=" + prioritizeModifier + ", avoidModifier=" + avoidModifier + '}';
    }

    public static class Builder {
        private DirectionsModifier prioritizeModifier;
        private DirectionsModifier avoidModifier;

        /**
         * Calling this again replaces the earlier modifier; only the last one is kept.
         */
        public Builder prioritizeModifier(DirectionsModifier modifier) {
            this.prioritizeModifier = modifier;
            return this;
        }

        public Builder avoidModifier(DirectionsModifier modifier) {
            this.avoidModifier = modifier;
            return this;
        }

        public DirectionsOptions build() {
            return new DirectionsOptions(this);
        }
    }
}
