package com.alvovex.app.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.settings.SettingsActivity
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
        assertTrue(activity.findViewById<ViewGroup>(R.id.mapsLibraryTarget).childCount > 0)
        assertFalse(activity.findViewById<View>(R.id.poiFragment).isShown)
        activity.findViewById<View>(R.id.moreSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
