package es.zaltaren.sdk.internal;

import android.content.Context;

/**
 * The disk cache of dashboard answers, in the app's cache directory, made when first needed.
 */
public class CacheStorage implements Resettable {

    public final Context context;
    public DiskCache cacheStore;

    public CacheStorage(Context context) {
        this.context = context;
    }

    public synchronized void initialize() {
        if (cacheStore == null) {
            cacheStore = new DiskCache(context.getCacheDir());
        }
    }

    @Override
    public void clear() {
        initialize();
        cacheStore.clear();
    }
}
