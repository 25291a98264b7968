/*
 * Wraps the default SharedPreferences in typed put and get calls for float, int and string values.
 * Each put opens its own editor and saves it asynchronously with apply, so consecutive puts are
 * separate writes. Reads return the supplied default when the key is absent.
 */
package es.zaltaren.components.internal.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

internal class PreferenceHelper(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun put(key: String, value: Float) {
        preferences.edit()
            .putFloat(key, value)
            .apply()
    }

    fun put(key: String, value: Int) {
        preferences.edit()
            .putInt(key, value)
            .apply()
    }

    fun put(key: String, value: String) {
        preferences.edit()
            .putString(key, value)
            .apply()
    }

    fun getFloat(key: String, defaultValue: Float): Float = preferences.getFloat(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)
}
