/*
 * Callback that receives the Geofence involved whenever a geofence event is reported to it.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

public interface CrowdedGeofenceListener {

    void onGeofenceEvent(Geofence geofence);

}
