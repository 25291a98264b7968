/*
 * Callback contract for custom POI changes. It covers additions, selection, updates between
 * building ids, removal by object or id, visibility and an onFirst event.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.customPoi.CustomPoi;

/**
 * Interface to communicate any changes on a custom poi.
 */
public interface CustomPoiListener {
    void onCustomPoiAdded(CustomPoi poi);
    void onCustomPoiAddedToLevel(CustomPoi poi, MapState reloadLevel);
    void onCustomPoiSelectionChanged(CustomPoi poi, boolean isSelected);
    void onCustomPoiUpdated(int oldBuildingId, int newBuildingId, MapState reloadLevel, boolean selected);
    void onCustomPoiRemoved(CustomPoi poi);
    void onCustomPoiRemovedById(int poiId);
    void onCustomPoiVisibilityChanged(int customPoiId, boolean visible);
    void onFirst();
}
