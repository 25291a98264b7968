/*
 * Mutable latitude/longitude pair that can be exported as a string-keyed map or printed as text.
 */
package es.zaltaren.maps.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Data storing class for a geographic point.
 */
public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Each call builds a new HashMap with the keys "latitude" and "longitude", holding the values
     * as boxed Doubles, so later edits to the map do not change this point.
     */
    public Map<String, Object> toMap() {
        Map <String, Object> toMap = new HashMap<>();
        toMap.put("latitude", latitude);
        toMap.put("longitude", longitude);
        return toMap;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + " longitude: " + longitude;
    }
}
