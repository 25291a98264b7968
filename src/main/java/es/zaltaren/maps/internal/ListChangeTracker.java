/*
 * Remembers the last list it was given through a weak reference and reports whether a newly given
 * list differs from it.
 */
package es.zaltaren.maps.internal;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListChangeTracker {
    public WeakReference<List<MapState>> cachedList;

    public boolean replaceIfChanged(List<MapState> mapStates) {
        List<MapState> cached = null;

        if (cachedList != null) {
            cached = cachedList.get();
        }

        // Equality uses List.equals, so a different list with equal elements in the same order
        // counts as unchanged; the first call, or a cached list already collected, counts as
        // changed.
        boolean sameList = (cached != null && cached.equals(mapStates));
        cachedList = new WeakReference<>(mapStates);

        return !sameList;
    }
}
