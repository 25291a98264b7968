package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

/**
 * Callback that receives one geofence per event.
 */
public interface GeofenceListener2 {

    void onGeofenceEvent(Geofence geofence);

}
