// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A circle on the ground, kept in the map's list of circles until it is removed.
 */
public final class Circle {

    private final List<Circle> map;
    private final LatLng center;
    private final double radius;
    private boolean visible = true;

    /**
     * Made by the map, which holds it in {@code map}.
     */
    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        map.add(this);
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Radius in metres.
     */
    public double getRadius() {
        return radius;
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
