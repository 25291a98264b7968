/*
 * Declares callbacks for a geofence event and for enter, exit and update notices.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

public interface GeofenceListener3 {
    void onGeofenceEvent(Geofence geofence);
    void onEnter();
    void onExit();
    void onUpdate();
}
