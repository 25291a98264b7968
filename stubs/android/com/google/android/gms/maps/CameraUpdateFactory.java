// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera updates.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, density) -> position);
    }

    /**
     * Moves the target and keeps zoom, tilt and bearing.
     */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    /**
     * Centres on the bounds, north up and untilted, at the highest zoom at which they fit in a
     * width x height pixel view less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> {
            double west = Projection.x(bounds.southwest);
            double east = Projection.x(bounds.northeast);
            if (east < west) {
                east += 1;
            }
            double north = Projection.y(bounds.northeast);
            double south = Projection.y(bounds.southwest);
            double size = Math.min((width - 2 * padding) / (east - west), (height - 2 * padding) / (south - north));
            float zoom = (float) (Math.log(size / Projection.worldSize(0, density)) / Math.log(2));
            return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), zoom, 0, 0);
        });
    }
}
