/*
 * Follows one navigation session from the main screen through the SDK's navigation manager and
 * back. A tap on the navigate button moves the view model to NAVIGATION and requests a route to
 * the entrance POI. Simulated location fixes are then fed until the first indication text appears,
 * and the manager's running request must carry the activity's two thresholds. Ending the session
 * with the finish button or with back returns the screen to DEFAULT, shows the sheet and stops the
 * manager. Speech is heard only after the saved voice flag is reread, and destroying the activity
 * removes its listener from the manager.
 */
package com.alvovex.app.main.navigation

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.SimulatedLocations
import com.alvovex.app.main.MainActivity
import com.alvovex.app.main.MainViewModel
import com.alvovex.app.utils.SharedPrefs
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.internal.RouteNavigationManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun navigatingToAPoiRequestsItsRouteStartsShowsAndSpeaksItsIndicationsAndTheFinishButtonOrBackStopsIt() {
        val locations = SimulatedLocations.install()
        val activity = AppRun.start()
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val state = viewModel.mainState
        val sheet = activity.findViewById<View>(R.id.bottomSheetFragment)
        val finish = activity.findViewById<View>(R.id.finishNavigation)
        fun navigate() {
            // The button is looked up inside the pager, so it belongs to the ground-floor page
            // shown first, whose first POI is the entrance checked below.
            sheet.findViewById<ViewPager2>(R.id.floorViewPager).findViewById<View>(R.id.navigateToPoi).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Navigation starts with the next fix, and the map library shows its first indication.
        fun started() = AppRun.idleUntil {
            // A fix is pushed on every poll until the indication shows, so the start does not
            // depend on how many idle passes the route takes.
            locations.tell()
            AppRun.texts(activity.window.decorView).contains("Go ahead 25 metres")
        }
        navigate()
        assertEquals(MainViewModel.MainState.NAVIGATION, state.value)
        // The route arrives asynchronously, so the test polls until the view model holds it rather
        // than reading it right after the click.
        assertTrue(AppRun.idleUntil { viewModel.navigationRoute.value != null })
        val entrance = viewModel.floorsViewState.value!!.first().poiList.first().poi
        // Only coordinates are compared: the route's destination must sit on the entrance POI's
        // cartesian point.
        assertEquals(entrance.cartesianCoordinate, viewModel.navigationRoute.value!!.request.to.cartesianCoordinate)
        assertTrue(started())
        // The SDK navigates with the app's thresholds.
        val request = (ZaltarenSdk.navigationManager() as RouteNavigationManager).request
        assertEquals(listOf(MainActivity.OUTSIDE_ROUTE_THRESHOLD, MainActivity.DISTANCE_TO_GOAL_THRESHOLD),
            listOf(request.outsideRouteThreshold, request.distanceToGoalThreshold))
        assertTrue(finish.isShown)
        assertFalse(sheet.isShown)
        // Voice indications are off by default.
        assertTrue(speech.spokenTextList.isEmpty())
        // Finishing needs a looper pass before the state and views reflect it.
        finish.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainViewModel.MainState.DEFAULT, state.value)
        assertTrue(sheet.isShown)
        assertFalse(ZaltarenSdk.navigationManager().isRunning)

        // The settings screen turns them on; the main screen reads the setting when it resumes.
        runBlocking { SharedPrefs(activity).save("ENABLE_VOICE_DIRECTION_INDICATIONS", true) }
        // Calling setVoiceIndicationsState directly makes the view model reread the flag without
        // taking the activity through a resume.
        viewModel.setVoiceIndicationsState()
        navigate()
        assertTrue(started())
        // The list must hold exactly one utterance, so the first session spoke nothing and this
        // one spoke its first indication once.
        assertTrue(AppRun.idleUntil { speech.spokenTextList == listOf("Go ahead 25 metres") })
        // Back during navigation ends it just as the finish button does: the button hides, the
        // sheet returns and the manager stops.
        activity.onBackPressed()
        assertFalse(finish.isShown)
        assertTrue(sheet.isShown)
        assertFalse(ZaltarenSdk.navigationManager().isRunning)

        // The screen's navigation listener leaves the SDK with it.
        AppRun.controller.pause().stop().destroy()
        assertTrue((ZaltarenSdk.navigationManager() as RouteNavigationManager).listeners
            .none { it.javaClass.enclosingClass == MainActivity::class.java })
    }
}
