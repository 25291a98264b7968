/*
 * Checks both ways of opening a POI's detail panel: tapping its row in the floor list and tapping
 * its marker on the map. In each case the panel fragment becomes visible, the bottom sheet hides,
 * and the name, floor and description fields carry that POI's data. The list case closes the panel
 * with back. The map case moves the camera so the ground-floor marker shows, converts the marker
 * position to screen pixels for a synthetic tap, and then taps near a corner to deselect it.
 */
package com.alvovex.app.main.poiView

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.main.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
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
        // The first poiInfoContainer in the pager is the ground floor's first row, the entrance,
        // as the expected texts below confirm.
        sheet.findViewById<ViewPager2>(R.id.floorViewPager).findViewById<View>(R.id.poiInfoContainer).performClick()
        val panel = activity.supportFragmentManager.findFragmentById(R.id.poiFragment)!!.requireView()
        // The panel shows only after queued work runs, so its visibility is polled.
        assertTrue(AppRun.idleUntil { panel.isShown })
        assertFalse(sheet.isShown)
        // The floor field holds the short floor code P0, not the tab title the sheet uses.
        assertEquals(listOf("Main entrance", "P0", "Open 9:00-21:00"),
            listOf(R.id.poiName, R.id.poiFloor, R.id.poiDescription).map { panel.findViewById<TextView>(it).text.toString() })
        assertTrue(panel.findViewById<View>(R.id.navigateToPoiButton).isShown)
        activity.onBackPressed()
        assertFalse(panel.isShown)
        assertTrue(sheet.isShown)
    }

    @Test
    fun aPoiPickedOnTheMapShowsItsPanelUntilATapAwayDeselectsIt() {
        val activity = AppRun.start() as MainActivity
        var map: GoogleMap? = null
        // The map is handed over through a callback, so map stays null until it fires; the polls
        // below check for that first.
        activity.mapsLibrary!!.getGoogleMap { map = it }
        // The map stand-in keeps its markers in a private list.
        val markers = GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }
        // Only visible markers match, so a marker that is on the map but hidden does not count as
        // shown.
        fun marker(title: String) = (markers.get(map) as List<*>).filterIsInstance<Marker>().firstOrNull { it.isVisible && it.title == title }
        // At the start the map shows the building nearest its centre, the annex.
        assertTrue(AppRun.idleUntil { map != null && marker("Annex reception") != null })
        // The map fragment sits under one of the activity's fragments, so every child manager is
        // searched; single fails unless exactly one map fragment exists.
        val mapView = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SupportMapFragment>().single().requireView()
        // A down and an up at the same point 50 ms apart make one tap; the last argument, 0, means
        // no modifier keys.
        fun tap(at: Point) {
            val now = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        }
        val sheet = activity.findViewById<View>(R.id.bottomSheetFragment)
        val panel = activity.supportFragmentManager.findFragmentById(R.id.poiFragment)!!.requireView()
        // Over the mall, the map shows its ground floor, whose top-level POI keeps its own marker.
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(40.4168, -3.7038), 18f))
        // The marker appears only after the camera move is processed, hence the poll.
        assertTrue(AppRun.idleUntil { marker("Cafe Aroma") != null })
        // The projection turns the marker's position into view pixels, so the tap lands on the
        // marker.
        tap(map!!.projection.toScreenLocation(marker("Cafe Aroma")!!.position))
        assertTrue(AppRun.idleUntil { panel.isShown })
        assertFalse(sheet.isShown)
        assertEquals(listOf("Cafe Aroma", "P0", "Coffee and cakes"),
            listOf(R.id.poiName, R.id.poiFloor, R.id.poiDescription).map { panel.findViewById<TextView>(it).text.toString() })
        // Point (2, 2) is near the top-left corner of the map view, away from the marker; tapping
        // there closes the panel and brings the sheet back.
        tap(Point(2, 2))
        assertTrue(AppRun.idleUntil { sheet.isShown })
        assertFalse(panel.isShown)
    }
}
