/*
 * Runs the settings screen through one pass. It checks the version label, two switches whose flags
 * are written through SharedPrefs, and a terms link that starts a view intent. A libraries dialog
 * hosted in the navigation fragment holds one row per licence, and a row's link opens that
 * licence's address. The back arrow finishes the activity, and a second activity started
 * afterwards shows the access switch still on, read back from storage.
 */
package com.alvovex.app.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.alvovex.app.R
import com.alvovex.app.utils.SharedPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * setup takes the activity through create, start and resume; idling afterwards lets work
     * posted during startup finish before any view is checked.
     */
    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun settingsSaveTheSwitchesShowTheVersionLinksAndLibraries() {
        var activity = start()
        assertEquals("1.0", activity.findViewById<TextView>(R.id.versionInfo).text.toString())
        val access = activity.findViewById<CompoundButton>(R.id.disabilitySwitch)
        assertFalse(access.isChecked)
        // performClick toggles each switch and fires its listeners as a tap would; the looper pass
        // then lets both saves finish before they are read back.
        access.performClick()
        activity.findViewById<CompoundButton>(R.id.voiceIndicationsSwitch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = SharedPrefs(activity)
        assertTrue(runBlocking { prefs.getBoolean("DISABLED_ACCESS_ALWAYS_ENABLED") })
        assertTrue(runBlocking { prefs.getBoolean("ENABLE_VOICE_DIRECTION_INDICATIONS") })

        activity.findViewById<View>(R.id.termsAndConditions).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.libs).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.register_container_fragment) as NavHostFragment
        // The dialog belongs to the NavHostFragment's child manager, not the activity's, so it is
        // searched for there; single requires exactly one to be open.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<LibrariesDialog>().single()
        val rows = dialog.binding.librariesContainer
        // Each licence gets one row: with N entries in the list the container has N children.
        assertEquals(Licences.licencesList.size, rows.childCount)
        rows.getChildAt(0).findViewById<View>(R.id.libraryLink).performClick()
        // The first row's link starts an intent whose data is the first licence's link, so rows
        // follow list order.
        assertEquals(Licences.licencesList[0].link, shadowOf(activity).nextStartedActivity.dataString)
        dialog.binding.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.childFragmentManager.fragments.none { it is LibrariesDialog })

        activity.findViewById<View>(R.id.backArrow).performClick()
        assertTrue(activity.isFinishing)
        // A new activity instance reads the switch from storage, which shows the click in the
        // first instance was persisted.
        activity = start()
        assertTrue(activity.findViewById<CompoundButton>(R.id.disabilitySwitch).isChecked)
    }
}
