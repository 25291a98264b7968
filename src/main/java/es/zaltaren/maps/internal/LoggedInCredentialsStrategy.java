package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

/**
 * Handle credentials for login.
 * <p>
 * Verifies the currently set credentials, and clears the current session before reporting
 * success when checking.
 */
public class LoggedInCredentialsStrategy extends CredentialsCheckStrategy {

  @Override
  public void onCredentialsPrepared(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
    // Prepare only verifies; unlike the silent strategy, it does not listen for session changes.
    verifyCredentials(poi, context, callback);
  }

  @Override
  public void onCredentialsChecking(PoiInfo poi, Context context, CredentialsStrategy.Callback callback) {
    // Clears the current session before reporting success
    CommunicationHolder.getInstance().getCommunicator().clear();
    callback.onCredentialsSuccess();
  }

}
