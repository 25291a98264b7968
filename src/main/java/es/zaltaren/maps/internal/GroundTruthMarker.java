/*
 * Keeps one flat marker on a Google Map at the latest reported ground-truth point. Each point
 * update replaces the previous marker, and clearing removes it.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.zaltaren.maps.library.R;

public class GroundTruthMarker implements MapUpdateListener {

    private Marker marker;
    private GoogleMap map;
    /**
     * Sets the draw order relative to other map overlays; markers with a higher z-index are drawn
     * on top.
     */
    private int zIndex = 40;

    public GroundTruthMarker(GoogleMap map) {
        this.map = map;
    }

    /**
     * Nulling the field makes a second call do nothing, so onCleared can run even before any point
     * has arrived.
     */
    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    private void drawMarker(LatLng location) {
        MarkerOptions o = new MarkerOptions();
        o.position(location);
        o.icon(BitmapDescriptorFactory.fromResource(R.drawable.zaltaren_ground_truth));
        o.visible(true);
        o.zIndex(zIndex);
        o.draggable(false);
        o.flat(true);
        marker = map.addMarker(o);
    }

    @Override
    public void onPointUpdated(GeoPoint position) {
        removeMarker();
        drawMarker(new LatLng(position.latitude, position.longitude));
    }

    @Override
    public void onCleared() {
        removeMarker();
    }
}
