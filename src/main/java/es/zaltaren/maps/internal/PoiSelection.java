package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Poi;

// Holds the selected POI; an identifier of "-1" means nothing is selected
public class PoiSelection {
    public Poi selectedPoi;

    /**
     * selectedPoi must be set before this call, or it throws NullPointerException.
     */
    public boolean hasSelection() {
        return !selectedPoi.getIdentifier().equals("-1");
    }

    /**
     * Compares against the decimal text of the index, e.g. 42 matches identifier "42".
     */
    public boolean isSelectedId(int index) {
        return selectedPoi.getIdentifier().equals(String.valueOf(index));
    }
}
