/*
 * Fans out custom POI and map events to registered CustomPoiListener objects. Each listener is
 * called synchronously on the caller's thread, in registration order. Listeners cannot be removed,
 * and one added twice is notified twice. Only addListener and notifyEvent are public; the other
 * notify methods can be reached from this package only.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class MapEventDispatcher {

    /**
     * Plain unsynchronized ArrayList: adding a listener from inside a callback while a loop is
     * running throws ConcurrentModificationException.
     */
    private List<CustomPoiListener> listeners = new ArrayList<>();

    void notifyReset() {
        for (CustomPoiListener listener : listeners) {
            listener.onFirst();
        }
    }

    void notifyFloorChanged(int floorId) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiRemovedById(floorId);
        }
    }

    void notifyPoiSelected(int buildingId, int floorId, MapState poiInfo, boolean isVisible) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiUpdated(buildingId, floorId, poiInfo, isVisible);
        }
    }

    void notifyLevelToggled(int floorId, boolean isVisible) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiVisibilityChanged(floorId, isVisible);
        }
    }

    public void addListener(CustomPoiListener listener) {
        listeners.add(listener);
    }

    public void notifyEvent(CustomPoiEntity entity) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiAdded(entity);
        }
    }

    void notifyEventWithPoi(CustomPoiEntity entity, MapState poiInfo) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiAddedToLevel(entity, poiInfo);
        }
    }

    void notifyEventToggled(CustomPoiEntity poiEntry, boolean selected) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiSelectionChanged(poiEntry, selected);
        }
    }

    void notifyEventRemoved(CustomPoiEntity poiEntry) {
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiRemoved(poiEntry);
        }
    }
}
