/*
 * Thin wrapper over the default SharedPreferences of a context, reading and writing boolean flags
 * by key.
 */
package es.zaltaren.commonutils.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    private final SharedPreferences preferences;

    public Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Preferences create(Context context) {
        return new Preferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a following
     * getBoolean sees the new value.
     */
    public void putBoolean(String preference, boolean value) {
        preferences.edit()
                .putBoolean(preference, value)
                .apply();
    }

    public boolean getBoolean(String preference, boolean defaultValue) {
        return preferences.getBoolean(preference, defaultValue);
    }

}
