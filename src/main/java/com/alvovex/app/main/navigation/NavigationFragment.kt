/*
 * Shows turn-by-turn guidance as one of two panels: a route-calculating panel, or the current
 * indication with its icon and text plus an optional following "then" indication. The host calls
 * startCalculating to show the calculating panel and setNavigationProgress on each progress
 * update. Each update picks the panel from the current indication's type. Icons come from
 * NavigationIndicationsHelper's orientation mapping and texts from its parsed result. The two
 * containers are always toggled as a pair, so after any call exactly one of them is visible.
 */
package com.alvovex.app.main.navigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alvovex.app.base.BaseFragment
import com.alvovex.app.databinding.FragmentNavigationBinding
import com.alvovex.app.utils.NavigationIndicationsHelper
import dagger.hilt.android.AndroidEntryPoint
import es.zaltaren.sdk.model.directions.Indication
import es.zaltaren.sdk.model.navigation.NavigationProgress

@AndroidEntryPoint(BaseFragment::class)
class NavigationFragment : Hilt_NavigationFragment<FragmentNavigationBinding>() {
    override fun setBinding(): FragmentNavigationBinding {
        return FragmentNavigationBinding.inflate(layoutInflater)
    }

    fun startCalculating(){
        turnOnProgress()
    }

    fun setNavigationProgress(progress: NavigationProgress) {
        // A CALCULATING indication means guidance is not ready, so neither indication is drawn and
        // the old texts stay in the hidden panel.
        if(progress.currentIndication.indicationType == Indication.Action.CALCULATING){
            turnOnProgress()
        }
        else{
            turnOffProgress()
            val currentIndication = progress.currentIndication
            setIndicationToImageView(currentIndication, binding.indicationImage)
            setIndicationToTextView(progress.currentIndication, binding.indicationText)
            val nextIndication = progress.nextIndication
            setIndicationToImageView(nextIndication, binding.thenIndicationImage)
            setIndicationToTextView(progress.nextIndication, binding.thenIndicationText)
            // Visibility follows the text set just above: if the helper gives empty text for the
            // next indication, the "then" label and its container are hidden, otherwise both are
            // shown.
            if (binding.thenIndicationText.text.isNotEmpty()) {
                binding.thenIndicationsContainer.visibility = View.VISIBLE
                binding.thenText.visibility = View.VISIBLE
            } else {
                binding.thenIndicationsContainer.visibility = View.GONE
                binding.thenText.visibility = View.GONE
            }
        }

    }

    private fun setIndicationToTextView(indication: Indication, textView: TextView) {
        // Only the text field of the helper's parsed result is used.
        textView.text = NavigationIndicationsHelper.parseIndicationToTextWithoutMeters(indication).text
    }

    private fun setIndicationToImageView(indication: Indication, imageView: ImageView){
        // The helper returns a drawable resource id, which is resolved against the fragment's
        // context; requireContext throws if the fragment is not attached.
        val image = NavigationIndicationsHelper.getOrientationImage(indication.orientationType)
        imageView.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), image)
        )
    }

    /**
     * turnOffProgress does the exact reverse, so the two panels are never both visible after
     * either call.
     */
    private fun turnOnProgress(){
        binding.navigationContainer.visibility = View.GONE
        binding.calculatingRouteContainer.visibility = View.VISIBLE
    }

    private fun turnOffProgress(){
        binding.navigationContainer.visibility = View.VISIBLE
        binding.calculatingRouteContainer.visibility = View.GONE
    }

}
