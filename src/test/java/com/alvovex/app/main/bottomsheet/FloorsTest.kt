/*
 * Checks the bottom sheet's floor pager in one run. The tab titles come out in floor order, and
 * the first page lists only ground-floor POIs with their description and floor line. Selecting the
 * second tab swaps in that floor's POIs once the main looper is drained. An adapter given a floor
 * with an empty POI list builds the empty-page fragment for that position.
 */
package com.alvovex.app.main.bottomsheet

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.alvovex.app.domain.FloorDomain
import com.alvovex.app.main.MainActivity
import com.alvovex.app.main.MainViewModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FloorsTest {

    @Test
    fun eachFloorGetsATabWithItsPoisAndAFloorWithoutPoisTheEmptyPage() {
        val activity = AppRun.start() as MainActivity
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.bottomSheetFragment)!!
        val tabs = sheet.requireView().findViewById<TabLayout>(R.id.floorTabLayout)
        assertEquals(listOf("Parter", "Piętro 1", "Piętro 2"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val pager = sheet.requireView().findViewById<ViewPager2>(R.id.floorViewPager)
        val ground = AppRun.texts(pager)
        assertTrue(ground.containsAll(listOf("Main entrance", "Open 9:00-21:00", "Floor: P0", "Cafe Aroma")))
        assertFalse(ground.contains("Toy World"))
        tabs.getTabAt(1)!!.select()
        // Drains queued main-thread work so the page for the newly selected tab is laid out before
        // its texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppRun.texts(pager).containsAll(listOf("Toy World", "Floor: 1")))

        // The first floor from the view model's state is reused so the adapter gets a real floor
        // value; only its POI list is replaced with an empty one.
        val floor = ViewModelProvider(activity)[MainViewModel::class.java].floorsViewState.value!!.first().floor
        // A separate adapter lets createFragment be called directly, without going through the
        // pager; with one POI-less floor, position 0 must map to PoiEmptyFragment.
        val pages = FloorsViewPagerAdapter(sheet, activity)
        pages.setPoiList(listOf(FloorDomain(floor, emptyList(), "Parter")))
        assertTrue(pages.createFragment(0) is PoiEmptyFragment)
    }
}
