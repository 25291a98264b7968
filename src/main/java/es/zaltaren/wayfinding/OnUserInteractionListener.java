/*
 * Callbacks for map readiness, taps on a building marker, and map touches given as a LatLng.
 */
package es.zaltaren.wayfinding;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.model.cartography.Building;

public interface OnUserInteractionListener {

    void onBuildingMarkerSelected(Building building);

    void onMapReady();

    void onMapTouched(LatLng position);
}
