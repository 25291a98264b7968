package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the selected poi by its index into pois. -1 means no selection, and a custom id refers to
 * the custom poi held in building.
 */
public class SelectionState {

    public int selectedIndex = -1;
    public MapPoint selection;
    public List<PoiSelection> pois = new ArrayList<>();
    public CustomPoiEntity building;

    /**
     * Returns the first match or null. Every entry needs a non-null selectedPoi with a non-null
     * identifier.
     */
    public PoiSelection findPoiByIdentifier(String identifier) {
        for (PoiSelection poi : this.pois) {
            if (poi.selectedPoi.getIdentifier().equals(identifier)) return poi;
        }
        return null;
    }

    public void setBuilding(CustomPoiEntity building) {
        this.building = building;
    }

    public void setSelection(MapPoint selection) {
        this.selection = selection;
    }

    public boolean clearSelectedIndex() {
        this.selectedIndex = -1;
        return true;
    }

    /**
     * Find the index in the pois list where the poiId is.
     * @param poiId POiId to find
     * @return Position in the pois list, or -1 if not found. For a custom poi id, the custom poi index is returned
     */
    public final int findPoiIndex(int poiId) {
        int index = -1;
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).isSelectedId(poiId)) {
                index = i;
                break;
            }
        }
        // A custom id overrides any list match, so the result is then the custom index rather than
        // a list position.
        if (CustomPoiEntity.isCustomId(poiId)) {
            index = CustomPoiEntity.getCustomId();
        }
        return index;
    }

    /**
     * For an id that is not found, selectedIndex stays unchanged and false is returned.
     */
    public boolean selectPoi(int poiId, int floorIdentifier) {
        int index = this.findPoiIndex(poiId);
        if (this.isValidIndex(index)) {
            this.selectedIndex = index;
            return true;
        }
        return false;
    }

    public List<PoiSelection> getPois() {
        return pois;
    }

    /**
     * Custom ids count as valid even though they lie outside the list bounds.
     */
    public final boolean isValidIndex(int index) {
        if (CustomPoiEntity.isCustomId(index)) return true;
        return index >= 0 && index < this.pois.size();
    }

    public MapPoint getSelection() {
        return selection;
    }

    public boolean hasSelection() {
        return selection != null;
    }

    public void clearSelection() {
        this.selection = null;
    }

    public CustomPoiEntity getBuilding() {
        if (CustomPoiEntity.isCustomId(selectedIndex)) {
            return this.building;
        }
        return null;
    }

    /**
     * Never returns null. Falls back to a poi built on Point.EMPTY_INDOOR when nothing is selected
     * or when a custom selection has no building.
     */
    public PoiSelection getSelectedPoi() {
        // find the selected poi
        if (!CustomPoiEntity.isCustomId(selectedIndex) && this.isValidIndex(selectedIndex)) {
            return this.pois.get(selectedIndex);
        } else if (CustomPoiEntity.isCustomId(selectedIndex) && this.building != null) {
            PoiSelection poi = new PoiSelection();
            poi.selectedPoi = new Poi.Builder(building.toPoint()).name(building.getName()).build();
            return poi;
        }

        // nothing found: identifier "-1" stands for no POI
        PoiSelection poi = new PoiSelection();
        Poi.Builder nothing = new Poi.Builder(Point.EMPTY_INDOOR);
        nothing.identifier("-1");
        poi.selectedPoi = nothing.build();
        return poi;
    }
}
