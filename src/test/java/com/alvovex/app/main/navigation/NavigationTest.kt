package com.alvovex.app.main.navigation

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.SimulatedLocations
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
    fun navigatingToAPoiRequestsItsRouteAndShowsTheFinishButtonWhichOrBackStopsIt() {
        SimulatedLocations.install()
        val activity = AppRun.start()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val state = viewModel.mainState
        val sheet = activity.findViewById<View>(R.id.bottomSheetFragment)
        val finish = activity.findViewById<View>(R.id.finishNavigation)
        fun navigate() {
            sheet.findViewById<ViewPager2>(R.id.floorViewPager).findViewById<View>(R.id.navigateToPoi).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        navigate()
        assertEquals(MainViewModel.MainState.NAVIGATION, state.value)
        assertTrue(AppRun.idleUntil { viewModel.navigationRoute.value != null })
        val entrance = viewModel.floorsViewState.value!!.first().poiList.first().poi
        assertEquals(entrance.cartesianCoordinate, viewModel.navigationRoute.value!!.request.to.cartesianCoordinate)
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
