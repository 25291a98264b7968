/*
 * Callbacks for Poi selection; a selection reports the Poi with its floor and building, a
 * deselection only the building.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;

public interface OnPoiSelectionListener {

    void onPoiDeselected(Building building);

    void onPoiSelected(Poi poi, Floor floor, Building building);
}
