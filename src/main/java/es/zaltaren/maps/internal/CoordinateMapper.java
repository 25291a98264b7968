/*
 * Converts geographic points into planar Point2D values one by one.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class CoordinateMapper {

    public Point2D toPoint(GeoPoint latLng) {
        // Longitude goes first, so x is longitude and y is latitude.
        return new Point2D(latLng.longitude, latLng.latitude);
    }

    public List<Point2D> toPoints(List<GeoPoint> latLngs) {
        List<Point2D> array = new ArrayList<>(latLngs.size());
        for (GeoPoint latlng : latLngs) {
            array.add(toPoint(latlng));
        }
        return array;
    }

}
