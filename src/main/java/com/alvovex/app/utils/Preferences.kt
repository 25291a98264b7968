/*
 * A suspending contract for saving, reading and clearing boolean settings by key.
 */
package com.alvovex.app.utils

interface Preferences {

    suspend fun save(key: String, value: Boolean)

    suspend fun getBoolean(key: String, defaultValue: Boolean = false): Boolean?

    suspend fun clear()
}
