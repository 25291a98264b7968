package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the markers and the markers grouped by floor.
 */
public class ElementStore {

    /**
     * Final list; addMarker drops nulls, so that path never adds a null entry.
     */
    public final List<MapMarker2> markers = new ArrayList<>();
    public HashMap<Integer, HashMap<Integer, MapMarker2>> markersByFloor = new HashMap<>();

    /**
     * Return the maker items
     * @return List of icon markers
     */
    public List<MapMarker2> getMarkers() {
        // Returns the live list, not a copy, so changes made by callers change the store.
        return markers;
    }

    /**
     * Return the markers for the chosen floor
     * @param floorIndex floor number
     * @return Markers for the floor
     */
    public Map<Integer, MapMarker2> getMarkersByFloor(int floorIndex) {
        // An unknown floor gets a new empty map on every call; writes to that map are not kept.
        return markersByFloor.containsKey(floorIndex) ? markersByFloor.get(floorIndex) : new HashMap<Integer, MapMarker2>();
    }

    public void addMarker(MapMarker2 marker) {
        if (marker == null) {
            return;
        }
        markers.add(marker);
    }

    public void setMarkersByFloor(HashMap<Integer, HashMap<Integer, MapMarker2>> markersByFloor) {
        // Keeps the caller's map itself, so later changes to it show up here.
        this.markersByFloor = markersByFloor;
    }

}
