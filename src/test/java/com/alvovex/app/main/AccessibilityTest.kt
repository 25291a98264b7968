/*
 * Checks that the toolbar's accessibility button swaps its icon and makes later routes use
 * ONLY_ACCESSIBLE instead of CHOOSE_SHORTEST, by asking the app for a route before and after a
 * click.
 */
package com.alvovex.app.main

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.SimulatedLocations
import es.zaltaren.sdk.directions.DirectionsRequest.AccessibilityMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessibilityTest {

    @Test
    fun theToolbarToggleSwitchesTheIconAndTheRouteMode() {
        // Must come before AppRun.start so the app starts with the simulated location to route
        // from.
        SimulatedLocations.install()
        val activity = AppRun.start()
        // The activity's own view model instance, so the test sees the route the screen requests.
        val route = ViewModelProvider(activity)[MainViewModel::class.java].navigationRoute
        val button = activity.findViewById<ImageView>(R.id.disabledAccessButton)
        // Starts navigation to the POI on the floor pager, waits for a new route object, then ends
        // navigation so the next call starts fresh, and reports that route's accessibility mode.
        fun routeMode(): AccessibilityMode {
            val before = route.value
            activity.findViewById<View>(R.id.bottomSheetFragment).findViewById<ViewPager2>(R.id.floorViewPager)
                .findViewById<View>(R.id.navigateToPoi).performClick()
            AppRun.idleUntil { route.value !== before }
            activity.findViewById<View>(R.id.finishNavigation).performClick()
            return route.value!!.request.accessibilityMode
        }
        assertEquals(R.drawable.ic_disabled_off, shadowOf(button.drawable).createdFromResId)
        assertEquals(AccessibilityMode.CHOOSE_SHORTEST, routeMode())
        button.performClick()
        assertEquals(R.drawable.ic_disabled_on, shadowOf(button.drawable).createdFromResId)
        assertEquals(AccessibilityMode.ONLY_ACCESSIBLE, routeMode())
    }
}
