/*
 * Map marker data whose identity combines building, floor and key.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.model.cartography.Poi;

public class MapMarker2 {

    public int buildingId;
    public int floorId;
    public int key;
    public String title;
    public String category;
    public Poi poi;

    public LatLng position;

    public String getKey() {
        // For example, building 3, floor 1 and key 7 give "3-1-7".
        return buildingId + "-" + floorId + "-" + key;
    }
}
