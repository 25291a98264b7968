/*
 * Converts GeoPoint values into Google Maps LatLng objects, either one at a time or as a list.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LatLngMapper {

    public LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.latitude, point.longitude);
    }

    public List<LatLng> toLatLngs(List<GeoPoint> points) {
        // The output list has the same size and order as the input list.
        List<LatLng> mappedPoints = new ArrayList<>(points.size());
        for (GeoPoint point : points) {
            mappedPoints.add(toLatLng(point));
        }
        return mappedPoints;
    }
}
