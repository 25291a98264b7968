package es.zaltaren.sdk.model.configuration;

import es.zaltaren.sdk.location.LocationRequest;

/**
 * The configuration the dashboard holds for the organization: the location request to position
 * with.
 */
public class RemoteConfig {

    private final LocationRequest locationRequest;

    public RemoteConfig(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }
}
