package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Poi;

/**
 * An outdoor POI of a building.
 */
public class OutdoorPoi {

    public Poi poi;

    public OutdoorPoi(Poi poi) {
        this.poi = poi;
    }
}
