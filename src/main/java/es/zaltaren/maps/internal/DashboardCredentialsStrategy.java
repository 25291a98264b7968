package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

/**
 * Handles credentials when the dashboard theme is used and no valid theme is cached yet.
 * <p>
 * Verifies the credentials, and reports the check only once the theme has been fetched.
 */
public class DashboardCredentialsStrategy extends CredentialsCheckStrategy {

    @Override
    public void onCredentialsPrepared(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
        verifyCredentials(poi, context, callback);
    }

    @Override
    public void onCredentialsChecking(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
        new MapsCredentialsStrategy().checkSession(callback);
    }
}
