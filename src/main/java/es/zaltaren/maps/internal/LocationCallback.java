/*
 * Receives SDK Location values both as updates and as requests to center on them.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.Location;

// Listeners Interface
public interface LocationCallback {
    void onLocationUpdate(Location location);

    void centerOnLocation(Location location);
}
