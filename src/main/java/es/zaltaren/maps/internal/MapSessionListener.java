package es.zaltaren.maps.internal;

import android.graphics.Point;

import es.zaltaren.wayfinding.customPoi.CustomPoi;

/**
 * Map session events the map presenter handles besides its listener interfaces: the toolbar,
 * custom POI changes and coordinates, building deselection.
 */
public interface MapSessionListener {
    void hideToolbar();
    void onCustomPoiChanged(CustomPoi customPoi);
    void onSelectedCustomPoiCoordinates(Point coordinate);
    void onBuildingDeselected();
}
