package es.zaltaren.maps.internal;

import android.graphics.Point;

import es.zaltaren.wayfinding.customPoi.CustomPoi;

/**
 * Map interactions the library reports to the app's listeners.
 */
public interface WayfindingListener {
    void onMapReset();
    void onCustomPoiCreated(CustomPoi customPoi);
    void onMapStart();
    void onPointSelected(Point point);
}
