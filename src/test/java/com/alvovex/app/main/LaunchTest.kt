/*
 * Launches the app against the stub server and checks the main screen's layout and settings
 * button, then that recreating the screen shows its floors again and drops the old screen's
 * buildings listener.
 */
package com.alvovex.app.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.settings.SettingsActivity
import es.zaltaren.maps.internal.BuildingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun theLauncherShowsTheToolbarTheLibrarysMapAndTheBottomSheet() {
        val activity = AppRun.start()
        assertTrue(activity is MainActivity)
        assertEquals("Alvovex", activity.findViewById<TextView>(R.id.facilityName).text.toString())
        for (id in listOf(R.id.disabledAccessButton, R.id.moreSettings, R.id.mapsLibraryTarget, R.id.bottomSheetFragment)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        // A child in the target shows the map library put its view there.
        assertTrue(activity.findViewById<ViewGroup>(R.id.mapsLibraryTarget).childCount > 0)
        assertFalse(activity.findViewById<View>(R.id.poiFragment).isShown)
        activity.findViewById<View>(R.id.moreSettings).performClick()
        // Robolectric records the started intent without launching it, so only its target class is
        // checked.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aRecreatedScreenShowsItsFloorsAgainAndTheOldOneLeavesNoListenerBehind() {
        val old = AppRun.start() as MainActivity
        // Taken before recreate, since afterwards the controller holds the new activity.
        val delegate = old.mapsLibrary!!.buildingsDelegate
        AppRun.controller.recreate()
        val pager = AppRun.controller.get().findViewById<View>(R.id.floorViewPager)
        assertTrue(AppRun.idleUntil { AppRun.texts(pager).contains("Main entrance") })
        // The old delegate left in BuildingsManager's listeners would mean the destroyed screen
        // still gets building updates.
        assertFalse(BuildingsManager.getInstance().listeners.contains(delegate))
    }
}
