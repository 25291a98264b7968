package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

/**
 * Handles credentials for API usage.
 * <p>
 * No login is triggered; credentials are checked quietly using {@link #verifyCredentials(PoiInfo,
 * Context, CredentialsStrategy.Callback)}.
 */
public class SilentCredentialsStrategy extends CredentialsCheckStrategy {

    /**
     * Verifies the credentials and then listens for session changes.
     */
    @Override
    public void onCredentialsPrepared(final PoiInfo poi, Context context, final CredentialsStrategy.Callback callback) {
        // Verification starts first, then session-change listening is registered; both happen on
        // every prepare.
        verifyCredentials(poi, context, callback);
        listenForSessionChanges();
    }
    @Override
    public void onCredentialsChecking(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
        // Checking only reports success; nothing is verified at this step.
        callback.onCredentialsSuccess();
    }
}
