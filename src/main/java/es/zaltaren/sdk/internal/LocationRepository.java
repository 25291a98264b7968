package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;

/**
 * The location request of a positioning session and the last location it gave.
 */
public class LocationRepository {

    public LocationRequest locationRequest;
    public Location lastLocation;

    public LocationRepository(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public synchronized void updateLocation(Location location) {
        lastLocation = location;
    }
}
