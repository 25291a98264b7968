// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled outline on the map, kept in the map's list of polygons until it is removed.
 */
public final class Polygon {

    private final List<Polygon> map;
    private final List<LatLng> points;

    /**
     * Made by the map, which holds it in {@code map}.
     */
    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
