package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.configuration.network.NetworkOptions;

/**
 * How one dashboard request is made: whether its answer is a file to download, and whether a
 * cached answer may be used.
 */
public class NetworkRequestOptions {

    public final boolean isFileDownload;
    public final NetworkOptions.CacheStrategy cacheStrategy;

    public NetworkRequestOptions(Builder builder) {
        isFileDownload = builder.isFileDownload;
        cacheStrategy = builder.cacheStrategy;
    }

    /**
     * These options with the caller's cache strategy, or themselves when the caller gave none.
     */
    public NetworkRequestOptions withNetworkOptions(NetworkOptions networkOptions) {
        if (networkOptions == null) {
            return this;
        }
        Builder builder = new Builder();
        builder.isFileDownload = isFileDownload;
        builder.cacheStrategy = networkOptions.getCacheStrategy();
        return new NetworkRequestOptions(builder);
    }

    public static class Builder {
        public boolean isFileDownload;
        public NetworkOptions.CacheStrategy cacheStrategy = NetworkOptions.CacheStrategy.USE_CACHE;
    }
}
