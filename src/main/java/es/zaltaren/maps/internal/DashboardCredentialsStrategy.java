package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

/**
 * Handles credentials when the dashboard theme is used and no valid theme is cached yet.
 * <p>
 * Nothing is reported before the login: it is checked first, and the theme fetched only after it
 * succeeds, as {@link MapsCredentialsStrategy} does; a refused login reports its code (0 wrong
 * credentials, 3 licence expired).
 */
public class DashboardCredentialsStrategy extends CredentialsCheckStrategy {

    @Override
    public void onCredentialsPrepared(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
    }

    @Override
    public void onCredentialsChecking(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
        new MapsCredentialsStrategy().verify(poi, context, callback);
    }
}
