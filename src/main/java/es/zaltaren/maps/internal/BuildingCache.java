/*
 * Keeps an in-memory list of MapSnapshot entries in one static CopyOnWriteArrayList, so every
 * BuildingCache instance reads and writes the same contents. Entries are matched by their
 * legacyId. setAll replaces the whole list, update swaps in a matching entry, and the lookups
 * return the first entry whose id or flag matches. checkRoutes and requestAll answer through
 * callbacks instead of return values, and report an error when there is no usable data.
 */
package es.zaltaren.maps.internal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuildingCache {
    public static final List<MapSnapshot> buildings = new CopyOnWriteArrayList<>();

    /**
     * Scans the list in order and returns the position of the first entry with the same legacyId,
     * or -1 when none matches; checkRoutes uses the -1 to detect a missing entry.
     */
    public final int indexOf(MapSnapshot b) {
        for (int i = 0; i < buildings.size(); i++) {
            if (b.legacyId == buildings.get(i).legacyId) {
                return i;
            }
        }
        return -1;
    }

    public synchronized MapSnapshot findById(int id) {
        if (buildings.isEmpty()) {
            return null;
        }
        for (MapSnapshot b : buildings) {
            if (b.legacyId == id) {
                return b;
            }
        }
        return null;
    }

    public synchronized List<MapSnapshot> getAll() {
        if (buildings.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns the shared list itself rather than a copy, so changes a caller makes through it
        // reach every instance.
        return buildings;
    }

    public synchronized void checkRoutes(MapSnapshot b, ItemCallback callback) {
        int index = indexOf(b);
        if (index == -1) {
            callback.onError();
            return;
        }
        // The callback gets the cached entry with that legacyId, not the argument b, and an entry
        // with null or empty floors counts as an error.
        MapSnapshot init = buildings.get(index);
        if (init.floors == null || init.floors.isEmpty()) {
            callback.onError();
        } else {
            callback.onItemLoaded(init);
        }
    }

    public synchronized void requestAll(FloorsCallback callback) {
        if (buildings.isEmpty()) {
            callback.onError();
        } else {
            callback.onFloorsLoaded(buildings);
        }
    }

    public synchronized void setAll(List<MapSnapshot> init) {
        buildings.clear();
        buildings.addAll(init);
    }

    /**
     * Returns the first entry with showsLabels set, or null if none has it.
     */
    public synchronized MapSnapshot findActive() {
        if (buildings.isEmpty()) {
            return null;
        }
        for (MapSnapshot b : buildings) {
            if (b.showsLabels) {
                return b;
            }
        }
        return null;
    }

    public synchronized void update(MapSnapshot b) {
        if (buildings.isEmpty()) {
            buildings.add(b);
            return;
        }
        // With an empty list any snapshot is added. Otherwise only a snapshot whose legacyId is
        // already present replaces that entry, and an unknown id leaves the list unchanged. The
        // loop keeps scanning, so with duplicate ids the last match is the one replaced.
        int index = -1;
        for (int i = 0; i < buildings.size(); i++) {
            if (buildings.get(i).legacyId == b.legacyId) {
                index = i;
            }
        }
        if(index!=-1) {
            buildings.set(index, b);
        }
    }

    /**
     * Same scan as findActive, but on the showsBuildings flag.
     */
    public synchronized MapSnapshot findDefault() {
        if (buildings.isEmpty()) {
            return null;
        }
        for (MapSnapshot b : buildings) {
            if (b.showsBuildings) {
                return b;
            }
        }
        return null;
    }

    public synchronized void clear() {
        buildings.clear();
    }
}
