/*
 * Converts Google Maps LatLng values into GeoPoint, keeping latitude before longitude, either one
 * value or a whole list at a time.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LatLngConverter {

    public GeoPoint toPoint(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    public List<GeoPoint> toPoints(List<LatLng> latLngs) {
        // A null list gives an immutable empty list instead of failing.
        if (latLngs == null) {
            return Collections.emptyList();
        }
        List<GeoPoint> points = new ArrayList<>(latLngs.size());
        for (LatLng l: latLngs) {
            points.add(toPoint(l));
        }
        return points;
    }

}
