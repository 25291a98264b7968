package es.zaltaren.sdk.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache of decoded images (category icons), by URL.
 */
public class LocalCache implements Resettable {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void clear() {
        values.clear();
    }
}
