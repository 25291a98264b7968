/*
 * Feeds geofence entries and exits straight into the geofence listener held by the simulated
 * locations and checks the proximity dialog they raise. The fences come from the SDK for the
 * building with identifier 1. Entering the welcome fence shows a dialog tagged PROXIMITY with its
 * title and offer text; its show-more button opens the offer's address and its close button
 * removes it. While the bottom sheet is expanded, entries wait instead of showing, and an exit
 * drops the exited fence from the wait. Collapsing the sheet then shows the one still waiting.
 */
package com.alvovex.app.ui

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.SimulatedLocations
import com.alvovex.app.main.MainViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.utils.Handler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProximityMarketingTest {

    @Test
    fun enteringAGeofenceShowsItsDialogQueuedBehindTheOpenSheetAndDroppedOnExit() {
        val locations = SimulatedLocations.install()
        val activity = AppRun.start()
        val looper = shadowOf(Looper.getMainLooper())
        var fences: List<Geofence>? = null
        val building = ViewModelProvider(activity)[MainViewModel::class.java].buildingViewState.value!!.first { it.identifier == "1" }
        ZaltarenSdk.communicationManager().fetchGeofencesFromBuilding(building, object : Handler<List<Geofence>> {
            override fun onSuccess(result: List<Geofence>) { fences = result }
            override fun onFailure(error: Error) {}
        })
        // The fetch answers through the handler, so the looper is polled until the list arrives;
        // onFailure leaves fences null.
        AppRun.idleUntil { fences != null }
        // Destructuring picks the two fences by name; first throws if either one is absent.
        val (welcome, lunch) = listOf("Welcome offer", "Food court lunch menu").map { name -> fences!!.first { it.name == name } }
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("PROXIMITY") as ProximityMarketingDialog?

        locations.geofences!!.onEnteredGeofences(listOf(welcome))
        looper.idle()
        // take(2) compares only the first two texts in the dialog: its header and its offer line.
        assertEquals(listOf("Welcome offer", "10% off today"), AppRun.texts(dialog()!!.binding.root).take(2))
        dialog()!!.binding.showMore.performClick()
        assertEquals("https://example.com/offers/welcome", shadowOf(activity).nextStartedActivity.dataString)
        dialog()!!.binding.closeButton.performClick()
        looper.idle()
        assertNull(dialog())

        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottomSheetWrapper))
        // With the sheet expanded, the three events below run in order: lunch waits, welcome
        // waits, then the lunch exit removes lunch.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        looper.idle()
        locations.geofences!!.onEnteredGeofences(listOf(lunch))
        locations.geofences!!.onEnteredGeofences(listOf(welcome))
        locations.geofences!!.onExitedGeofences(listOf(lunch))
        // Advancing the clock two seconds runs any delayed work; no dialog may appear while the
        // sheet stays expanded.
        looper.idleFor(Duration.ofSeconds(2))
        assertNull(dialog())
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
        looper.idleFor(Duration.ofSeconds(2))
        // After the collapse only the welcome entry is left, so its header is shown rather than
        // lunch.
        assertEquals("Welcome offer", dialog()!!.binding.header.text.toString())
    }
}
