package com.alvovex.app.main.poiView

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiSelectionTest {

    @Test
    fun aPoiPickedFromTheListShowsItsPanelUntilBack() {
        val activity = AppRun.start()
        val sheet = activity.findViewById<View>(R.id.bottomSheetFragment)
        sheet.findViewById<ViewPager2>(R.id.floorViewPager).findViewById<View>(R.id.poiInfoContainer).performClick()
        val panel = activity.supportFragmentManager.findFragmentById(R.id.poiFragment)!!.requireView()
        assertTrue(AppRun.idleUntil { panel.isShown })
        assertFalse(sheet.isShown)
        assertEquals(listOf("Main entrance", "P0", "Open 9:00-21:00"),
            listOf(R.id.poiName, R.id.poiFloor, R.id.poiDescription).map { panel.findViewById<TextView>(it).text.toString() })
        assertTrue(panel.findViewById<View>(R.id.navigateToPoiButton).isShown)
        activity.onBackPressed()
        assertFalse(panel.isShown)
        assertTrue(sheet.isShown)
    }
}
