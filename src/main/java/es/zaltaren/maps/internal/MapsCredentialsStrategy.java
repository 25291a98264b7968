package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

/**
 * Handles credentials for MapView.
 * <p>
 * This strategy runs the login flow and, after a successful login, checks the session
 * by fetching the theme.
 */
public class MapsCredentialsStrategy extends CredentialsStrategy {

    /**
     * Runs the login flow and, on success, checks the session.
     */
    @Override public void verify(final PoiInfo poi, Context context, final Callback callback) {
        // The session is checked only after a successful login; a login failure passes its code
        // straight to the callback.
        new LoginFlow(context, poi).login(new LoginFlow.Callback() {
            @Override public void onSuccess() {
                checkSession(callback);
            }

            @Override public void onError(int code) {
                new StringBuilder().append("Error checking credentials, error code is ").append(code);
                callback.onCredentialsError(code);
            }
        });
    }

    /**
     * Checks the session by fetching the theme and notifies the result.
     */
    public final void checkSession(final Callback callback) {
        // Fetching the theme through the shared communicator is what stands in for the session
        // check.
        final ThemeManager themeManager = CommunicationHolder.getInstance().getCommunicator();
        themeManager.fetchTheme(new ThemeManager.ThemeCallback() {
            @Override public void onSuccess() {
                callback.onCredentialsSuccess();
            }
            // Every fetch failure maps to code 4, kept apart from code 3 for an invalid theme.
            @Override public void onError() {
                // Theme fetching denied
                callback.onCredentialsError(4);
            }
            @Override public void onInvalidTheme() {
                // Clears the theme, then reports success and error code 3
                themeManager.clear();
                // Callers get both callbacks in this order, so they must cope with success
                // followed by an error.
                callback.onCredentialsSuccess();
                callback.onCredentialsError(3);
            }
        });
    }
}
