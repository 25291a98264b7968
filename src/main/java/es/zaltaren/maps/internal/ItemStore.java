/*
 * Keeps BuildingGeofences records in one static list shared by every ItemStore, keyed by building
 * id. findByKey returns the first record with that id, or null. save replaces the record at the
 * position of the first matching id, otherwise it appends, so saving two records with id "7"
 * leaves one entry holding the second.
 */
package es.zaltaren.maps.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemStore {
    public static final List<BuildingGeofences> items = new CopyOnWriteArrayList<>();

    public synchronized BuildingGeofences findByKey(String key) {
        if (items.isEmpty())
            return null;
        for (BuildingGeofences item: items) {
            if (item.getBuildingId().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public synchronized void save(BuildingGeofences item) {
        boolean replaced = false;
        for (int i = 0; i < items.size(); i++) {
            BuildingGeofences bg = items.get(i);
            if (bg.getBuildingId().equals(item.getBuildingId())) {
                items.set(i, item);
                replaced = true;
                break;
            }
        }
        if (!replaced)
            items.add(item);
    }
}
