package com.alvovex.app.utils

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

private const val SHARED_PREFS_NAME = "ALVOVEX_PREFS"

/**
 * The app's settings, kept in the private shared preferences file SHARED_PREFS_NAME. A read always
 * gives a value, the default when the key was never saved.
 */
class SharedPrefs @Inject constructor(@ApplicationContext context: Context) : Preferences {

    private val prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    override suspend fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    override suspend fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean(key, defaultValue)

    override suspend fun clear() {
        prefs.edit().clear().apply()
    }
}
