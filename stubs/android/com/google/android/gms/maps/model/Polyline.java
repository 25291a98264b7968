// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on the map, kept in the map's list of polylines until it is removed.
 */
public final class Polyline {

    private final List<Polyline> map;
    private final List<LatLng> points;
    private final int color;
    private float zIndex;
    private boolean visible = true;

    /**
     * Made by the map, which holds it in {@code map}.
     */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        color = options.color;
        zIndex = options.zIndex;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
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
