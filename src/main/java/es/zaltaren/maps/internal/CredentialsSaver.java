/*
 * Writes values taken from a PoiInfo into the app preferences under string-resource keys and marks
 * the user as logged in.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.maps.library.R;

public class CredentialsSaver {

    public PoiInfo credentials;

    public CredentialsSaver(PoiInfo credentials) {
        this.credentials = credentials;
    }

    /**
     * The logged flag is set to true after the other three writes, whatever values they carry, and
     * each write opens its own PreferenceStore.
     */
    public void saveCredentials(Context context) {
        PreferenceStore.create(context).putString(context.getString(R.string.zaltaren_pref_user_email), credentials.getName());
        PreferenceStore.create(context).putString(context.getString(R.string.zaltaren_pref_user_password), credentials.getLabel());
        PreferenceStore.create(context).putBoolean(context.getString(R.string.zaltaren_pref_user_password_is_apikey), credentials.isVisible());
        PreferenceStore.create(context).putBoolean(context.getString(R.string.zaltaren_pref_user_logged), true);
    }
}
