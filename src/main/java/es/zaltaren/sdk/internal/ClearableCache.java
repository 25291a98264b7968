package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's caches, cleared together ({@code CommunicationManager.invalidateCache}) and whenever
 * the account changes to another user than the one whose data they hold, which is remembered
 * across runs. A blank e-mail (no account) changes nothing.
 */
public class ClearableCache implements Resettable, Marker2 {

    private static final String KEY_USER = "cache_user";

    public final List<Resettable> caches = new CopyOnWriteArrayList<>();
    public final SharedPreferences preferences;

    public ClearableCache(Context context) {
        preferences = context.getSharedPreferences("es.zaltaren.sdk.cache", Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        for (Resettable cache : caches) {
            cache.clear();
        }
    }

    public synchronized void changeUser(String email) {
        if (email.trim().isEmpty() || email.equals(preferences.getString(KEY_USER, null))) {
            return;
        }
        clear();
        preferences.edit().putString(KEY_USER, email).apply();
    }
}
