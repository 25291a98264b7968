/*
 * Tests two small helpers on a plain Activity and Application. The location and Bluetooth
 * permission checks turn true once one permission from each pair is granted. Booleans saved
 * through SharedPrefs can be read by new instances on the same context until clear is called.
 */
package com.alvovex.app.utils

import android.Manifest
import android.app.Activity
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppRulesTest {

    @Test
    fun permissionHelpersAnswerGrantedOnceEitherPermissionOfThePairIs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(activity.areLocationPermissionsGranted())
        assertFalse(activity.areBluetoothPermissionsGranted())
        // Just one permission of each pair is granted, so the true results below show that either
        // one is enough.
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
        )
        assertTrue(activity.areLocationPermissionsGranted())
        assertTrue(activity.areBluetoothPermissionsGranted())
    }

    @Test
    fun sharedPrefsKeepFlagsInTheFileUntilCleared() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val prefs = SharedPrefs(app)
        // With nothing saved yet, getBoolean returns the given default, true here.
        assertTrue(prefs.getBoolean("VOICE", true))
        prefs.save("VOICE", false)
        prefs.save("ACCESS", true)
        // New SharedPrefs instances read what the first one saved: false for VOICE, overriding the
        // default, and true for ACCESS.
        assertFalse(SharedPrefs(app).getBoolean("VOICE", true))
        assertTrue(SharedPrefs(app).getBoolean("ACCESS"))
        prefs.clear()
        // After clear, getBoolean with no default gives false for ACCESS.
        assertFalse(prefs.getBoolean("ACCESS"))
    }
}
