/*
 * Small builder for string-to-string maps used as analytics parameters; put chains, and a repeated
 * key keeps the last value.
 */
package es.zaltaren.maps.internal;

import java.util.HashMap;
import java.util.Map;

public final class Map2DParams {

    public final Builder builder;

    public Map2DParams(Builder builder) {
        super();
        this.builder = builder;
    }

    public Map<String, String> getValues() {
        // Returns the builder's own HashMap, so later puts on the same builder show up in it.
        return builder.values;
    }

    public static class Builder {

        public final Map<String, String> values = new HashMap<>();

        public Builder put(String key, String value) {
            this.values.put(key, value);
            return this;
        }

        public Map2DParams build() {
            return new Map2DParams(this);
        }

    }
}
