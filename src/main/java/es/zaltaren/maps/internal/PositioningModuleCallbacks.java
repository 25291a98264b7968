package es.zaltaren.maps.internal;

import android.graphics.Point;

import es.zaltaren.wayfinding.customPoi.CustomPoi;

/**
 * Route and custom POI requests the POI presenter handles.
 */
public interface PositioningModuleCallbacks {
    void onPointClicked(Point point);
    void onCustomPoiCreated(CustomPoi poi);
    void onRemoveCustomPoi();
    void onNavigationStart();
}
