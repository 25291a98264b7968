package es.zaltaren.sdk.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences, kept across runs.
 */
class PreferenceStore(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("es.zaltaren.sdk.preferences", Context.MODE_PRIVATE)
}
