package es.zaltaren.sdk.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * The settings the positioning runs with, kept across runs.
 */
class SettingsStore(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("es.zaltaren.sdk.settings", Context.MODE_PRIVATE)
}
