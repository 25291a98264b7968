/*
 * Keeps decoded bitmaps in memory, keyed by string, through one shared instance backed by an LRU
 * cache sized to an eighth of the heap limit. Callers read with getBitmap, store with putBitmap
 * (which never replaces an existing entry) and empty everything with clear.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache {

    public static final BitmapCache INSTANCE = new BitmapCache();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Both the cap and sizeOf below work in kilobytes. For example, a 256 MB heap limit gives
        // 262144 KB, so the cap is 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {

                // Each entry is weighed by its pixel bytes in KB, so eviction follows memory use
                // rather than entry count. A 512x512 ARGB_8888 bitmap is 1048576 bytes, which
                // counts as 1024.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public synchronized Bitmap getBitmap(String url) {
        return this.cache.get(url);
    }

    public void clear() {
        cache.evictAll();
    }

    public void putBitmap(String key, Bitmap icon) {
        synchronized (cache) {
            // Null keys and bitmaps stop here, because LruCache.put throws on either.
            if (key == null || icon == null) {
                new StringBuilder().append("Key ").append(key).append(" not found on cache");
                return;
            }
            // An existing entry for the key is kept, so a second put with a different bitmap has
            // no effect until the first is evicted or cleared.
            if (getBitmap(key) == null) {
                cache.put(key, icon);
                new StringBuilder().append("Put ").append(key).append(" in cache");
            }
        }
    }
}
