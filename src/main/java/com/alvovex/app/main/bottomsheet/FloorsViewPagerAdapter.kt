/*
 * Supplies a ViewPager2 with one page per floor. A floor with no points of interest gets an
 * empty-state fragment, and any other floor gets a list fragment holding that floor's points.
 */
package com.alvovex.app.main.bottomsheet

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alvovex.app.domain.FloorDomain

class FloorsViewPagerAdapter(fragment: Fragment, private val poiAction: PoiAction) : FragmentStateAdapter(fragment) {

    private val floorsList = mutableListOf<FloorDomain>()

    fun setPoiList(floors:List<FloorDomain>) {
        // Appends to any floors already held rather than replacing them.
        floorsList.addAll(floors)
    }

    override fun getItemCount(): Int {
        return floorsList.size
    }

    override fun createFragment(position: Int): Fragment = if (floorsList[position].poiList.isEmpty()) {
        PoiEmptyFragment()
    } else {
        PoiListFragment().apply {
            setList(floorsList[position].poiList)
        }
    }
}
