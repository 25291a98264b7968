// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * An image laid on the ground, kept in the map's list of ground overlays until it is removed.
 */
public final class GroundOverlay {

    private static final double EARTH_RADIUS_METRES = 6371009;

    private final List<GroundOverlay> map;
    private BitmapDescriptor image;
    private LatLng position;
    private float width;
    private final float bearing;
    private final float zIndex;
    private boolean visible;

    /**
     * Made by the map, which holds it in {@code map}. Placed over bounds, it sits at their centre
     * and is as wide as they are at that latitude.
     */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> map) {
        this.map = map;
        image = options.image;
        if (options.bounds != null) {
            LatLng sw = options.bounds.southwest;
            LatLng ne = options.bounds.northeast;
            double east = ne.longitude < sw.longitude ? ne.longitude + 360 : ne.longitude;
            position = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + east) / 2);
            width = (float) (Math.toRadians(east - sw.longitude) * EARTH_RADIUS_METRES
                    * Math.cos(Math.toRadians(position.latitude)));
        } else {
            position = options.position;
            width = options.width;
        }
        bearing = options.bearing;
        zIndex = options.zIndex;
        visible = options.visible;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Width in metres; the height follows the image's proportions.
     */
    public float getWidth() {
        return width;
    }

    public void setDimensions(float width) {
        this.width = width;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public float getBearing() {
        return bearing;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
