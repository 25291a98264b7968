package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

/**
 * View delegate for showing and skipping geofences.
 */
public interface GeofenceView {
    /**
     * showGeofence displays one geofence, and skipGeofence dismisses it.
     */
    public void showGeofence(Geofence geofence);

    public void skipGeofence();
}
