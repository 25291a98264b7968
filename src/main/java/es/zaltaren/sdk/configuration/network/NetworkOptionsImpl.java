/*
 * Immutable holder of the single cache strategy, set through the nested Builder and read through
 * the NetworkOptions interface.
 */
package es.zaltaren.sdk.configuration.network;

/**
 * The network options built by {@link Builder}; by default the cache is used.
 */
public class NetworkOptionsImpl implements NetworkOptions {

    private final CacheStrategy cacheStrategy;

    private NetworkOptionsImpl(Builder builder) {
        cacheStrategy = builder.cacheStrategy;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @Override
    public String toString() {
        return "NetworkOptionsImpl{cacheStrategy=" + cacheStrategy + '}';
    }

    public static class Builder {
        /**
         * Kept when cacheStrategy is never called; a null passed to the setter is stored as is,
         * and getCacheStrategy then returns null.
         */
        private CacheStrategy cacheStrategy = CacheStrategy.USE_CACHE;

        public Builder cacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public NetworkOptionsImpl build() {
            return new NetworkOptionsImpl(this);
        }
    }
}
