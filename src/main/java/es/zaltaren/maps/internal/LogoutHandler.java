package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;

/**
 * Handles user logout cleanup.
 */
public class LogoutHandler {

    public AsyncLoader<MapState> source;

    public LogoutHandler(AsyncLoader<MapState> buildingSource) {
        this.source = buildingSource;

    }

    /**
     * Performs logout cleanup.
     * 
     * <p>This method:
     * <ol>
     *   <li>Reads the stored user email before clearing it</li>
     *   <li>Clears stored credentials from preferences</li>
     *   <li>Logs out from the Zaltaren SDK</li>
     *   <li>Clears the data source</li>
     *   <li>Tracks logout analytics event</li>
     * </ol>
     *
     * @param context Android context for preference access
     */
    public void logoutUser(Context context) {
        // The email is read before the keys are removed; read afterwards it would be the empty
        // default.
        String oldValue = PreferenceStore.create(context).getString(context.getString(R.string.zaltaren_pref_user_email), "");
        PreferenceStore.create(context).removeKey(context.getString(R.string.zaltaren_pref_user_email));
        PreferenceStore.create(context).removeKey(context.getString(R.string.zaltaren_pref_user_password));
        PreferenceStore.create(context).removeKey(context.getString(R.string.zaltaren_pref_user_logged));
        // No callback is passed, so this method neither waits for nor sees the logout result.
        logout();
        source.clear();

        trackLogout(oldValue, context);
    }

    private void logout() {
        ZaltarenSdk.communicationManager().logout(null);
    }

    public final void trackLogout(String email, Context context) {
        Map2DParams params = new Map2DParams.Builder().put(context.getString(R.string.zaltaren_user), email).build();
        // The event is logged before reset is called; swapping the two would log it after the
        // reset.
        Analytics.track("log_out", params.getValues());
        Analytics.reset();
    }

}
