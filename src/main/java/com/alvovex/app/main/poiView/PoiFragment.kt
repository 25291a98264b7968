/*
 * Shows the point of interest currently selected in the activity-scoped MainViewModel, filling in
 * its name, floor and description. It also wires a navigate button that passes the point to the
 * host activity if that activity implements PoiAction. Because the view model is shared with the
 * activity, other screens can change the selection and this fragment follows it.
 */
package com.alvovex.app.main.poiView

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.alvovex.app.base.BaseFragment
import com.alvovex.app.databinding.FragmentPoiBinding
import com.alvovex.app.domain.PoiDomain
import com.alvovex.app.main.MainViewModel
import com.alvovex.app.main.bottomsheet.PoiAction
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class PoiFragment : Hilt_PoiFragment<FragmentPoiBinding>() {
    override fun setBinding(): FragmentPoiBinding {
        return FragmentPoiBinding.inflate(layoutInflater)
    }

    private val mainViewModel: MainViewModel by activityViewModels()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
        // emission rebinds the click listener, so the button always refers to the latest
        // selection. A null selection clears the three texts and makes the button do nothing.
        mainViewModel.selectedPoi.observe(viewLifecycleOwner){ selectedPoi: PoiDomain? ->
            binding.poiName.text = selectedPoi?.poi?.name
            binding.poiFloor.text = selectedPoi?.floorName
            binding.poiDescription.text = selectedPoi?.description
            binding.navigateToPoiButton.setOnClickListener {
                selectedPoi?.let {
                    val activity = requireActivity()
                    if (activity is PoiAction) {
                        activity.navigateToPoi(it)
                    }
                }
            }
        }
    }
}
