/*
 * Renders a building's bitmap with a BitmapRenderer and adds it to the map as a ground overlay
 * stretched over the building's bounds, rotated by the building's rotation in degrees, at the
 * given z-index; the created overlay is returned to the caller.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Bounds;

public class OverlayFactory {

    public static GroundOverlay createBuildingOverlay(GoogleMap map, Building building, BitmapRenderer bitmapRenderer, int zIndex){
        Bounds bounds = building.getBounds();
        // Building a LatLngBounds from the two corners lets the builder work out the box that
        // spans the northeast and southwest points.
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(MapUtils.toLatLng(bounds.getNorthEast()))
                .include(MapUtils.toLatLng(bounds.getSouthWest()))
                .build();

        Bitmap orig = bitmapRenderer.render();

        GroundOverlayOptions options = new GroundOverlayOptions()
                .bearing((float)building.getRotation().degrees())
                .positionFromBounds(latLngBounds)
                .image(BitmapDescriptorFactory.fromBitmap(orig))
                .zIndex(zIndex);

        return map.addGroundOverlay(options);
    }

}
