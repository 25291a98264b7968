package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies that model objects keep, so later changes to a caller's list or map don't reach them.
 */
public final class ListCopier {

    private ListCopier() {
    }

    /**
     * A new list with the same elements; null gives an empty list.
     */
    public static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /**
     * A new map with the same entries; null gives an empty map.
     */
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : new HashMap<>(map);
    }
}
