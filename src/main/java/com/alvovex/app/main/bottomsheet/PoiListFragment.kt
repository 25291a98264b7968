/*
 * Shows a list of points of interest as stacked item views, each followed by a spacer, and passes
 * taps to the host activity when it implements PoiAction. The list must be given through setList
 * before the view is created, because initList reads it only once, from onViewCreated. A later
 * setList call only stores the list and does not redraw the rows. A tap on the info area selects
 * the point, and a tap on the navigate button asks to navigate to it.
 */
package com.alvovex.app.main.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.Space
import com.alvovex.app.base.BaseFragment
import com.alvovex.app.R
import com.alvovex.app.databinding.FragmentPoiListBinding
import com.alvovex.app.databinding.ItemPoiBinding
import com.alvovex.app.domain.PoiDomain
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class PoiListFragment : Hilt_PoiListFragment<FragmentPoiListBinding>() {
    override fun setBinding(): FragmentPoiListBinding {
        return FragmentPoiListBinding.inflate(layoutInflater)
    }

    /**
     * Stays null until setList is called; if it is still null when the view is built, the holder
     * is left empty.
     */
    private var poiList: List<PoiDomain>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }

    private fun initList() {
        // Clearing first keeps rows from piling up when the view is built again, such as after the
        // fragment's view is recreated.
        binding.poiHolder.removeAllViews()
        poiList?.let { pois ->
            pois.forEach { poi ->
                val itemView = ItemPoiBinding.inflate(layoutInflater)
                itemView.poiName.text = poi.poi.name
                itemView.poiDescription.text = poi.description
                itemView.poiLocalization.text = getString(R.string.floor_name, poi.floorName)
                itemView.poiInfoContainer.setOnClickListener {
                    // The activity is looked up at click time rather than when the row is built;
                    // if it does not implement PoiAction, the tap does nothing.
                    val activity = requireActivity()
                    if (activity is PoiAction) {
                        activity.selectPoi(poi)
                    }
                }
                itemView.navigateToPoi.setOnClickListener {
                    val activity = requireActivity()
                    if (activity is PoiAction) {
                        activity.navigateToPoi(poi)
                    }
                }
                binding.poiHolder.addView(itemView.root)
                // Spacer between list items
                binding.poiHolder.addView(
                    Space(context).apply {
                        // The value is in raw pixels, not dp.
                        minimumHeight = 20
                    }
                )
            }
        }
    }

    fun setList(pois: List<PoiDomain>){
        poiList = pois
    }
}
