package es.zaltaren.sdk.configuration.network;

/**
 * How a request to the dashboard uses the local cache.
 */
public interface NetworkOptions {

    enum CacheStrategy {
        /**
         * A cached answer is used when there is one; the network is asked otherwise.
         */
        USE_CACHE,
        /**
         * The network is always asked.
         */
        IGNORE_CACHE
    }

    CacheStrategy getCacheStrategy();
}
