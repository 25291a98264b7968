package com.alvovex.app.main.navigation

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.main.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun navigatingToAPoiLeavesTheMapWithTheFinishButtonWhichOrBackStopsIt() {
        val activity = AppRun.start()
        val state = ViewModelProvider(activity)[MainViewModel::class.java].mainState
        val sheet = activity.findViewById<View>(R.id.bottomSheetFragment)
        val finish = activity.findViewById<View>(R.id.finishNavigation)
        fun navigate() {
            sheet.findViewById<ViewPager2>(R.id.floorViewPager).findViewById<View>(R.id.navigateToPoi).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        navigate()
        assertEquals(MainViewModel.MainState.NAVIGATION, state.value)
        assertTrue(finish.isShown)
        assertFalse(sheet.isShown)
        finish.performClick()
        assertEquals(MainViewModel.MainState.DEFAULT, state.value)
        assertTrue(sheet.isShown)
        navigate()
        activity.onBackPressed()
        assertFalse(finish.isShown)
        assertTrue(sheet.isShown)
    }
}
