package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import es.zaltaren.maps.library.R;
import es.zaltaren.wayfinding.LibrarySettings;

/**
 * Reads the dashboard credentials: those of the library settings or the manifest, and those
 * {@link CredentialsSaver} stored at the last login. Name is the user or API key, label the
 * password or API secret, visible tells an API key.
 */
public class CredentialsReader {

    /**
     * The settings' credentials, or the manifest's when the settings have none.
     */
    public PoiInfo read(LibrarySettings settings, Context context) {
        PoiInfo credentials = settings.getCredentials();
        return credentials != null ? credentials : readCredentials(context);
    }

    /**
     * The credentials of the last login; name and label are null when nobody logged in.
     */
    public PoiInfo read(Context context) {
        PreferenceStore prefs = PreferenceStore.create(context);
        return new PoiInfo(
                prefs.getString(context.getString(R.string.zaltaren_pref_user_email), null),
                prefs.getString(context.getString(R.string.zaltaren_pref_user_password), null),
                prefs.getBoolean(context.getString(R.string.zaltaren_pref_user_password_is_apikey), false));
    }

    /**
     * The API key of the manifest's es.zaltaren.sdk.API_USER and API_KEY meta-data, or null.
     */
    public PoiInfo readCredentials(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.getString("es.zaltaren.sdk.API_USER") == null) {
                return null;
            }
            return new PoiInfo(metaData.getString("es.zaltaren.sdk.API_USER"),
                    metaData.getString("es.zaltaren.sdk.API_KEY"), true);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
