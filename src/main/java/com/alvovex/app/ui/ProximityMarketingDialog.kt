/*
 * Dialog that shows a geofence's name, HTML description and, when its custom fields hold them, an
 * image and a "show more" link. The caller passes the geofence with setGeofenceInfo before the
 * view is created, and onViewCreated then binds it to the layout.
 */
package com.alvovex.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.alvovex.app.base.BaseDialog
import com.alvovex.app.R
import com.alvovex.app.databinding.DialogProximityMarketingBinding
import com.alvovex.app.utils.TextHelper

import dagger.hilt.android.AndroidEntryPoint

import es.zaltaren.sdk.model.cartography.Geofence

@AndroidEntryPoint(BaseDialog::class)
class ProximityMarketingDialog : Hilt_ProximityMarketingDialog<DialogProximityMarketingBinding>() {

    /**
     * Kept only in this field, so if it is still null when onViewCreated runs, the layout is left
     * unfilled.
     */
    private var geofence: Geofence? = null

    override fun setBinding(): DialogProximityMarketingBinding {
        return DialogProximityMarketingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog itself is built, so the dialog has no title bar
        // and uses the MyDialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog)
    }

    companion object {
        const val PROXIMITY_NAME = "PROXIMITY"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        geofence?.let { initView(it) }

    }

    private fun initView(geofence: Geofence) {
        binding.header.text = geofence.name
        binding.description.text = TextHelper.htmlToText(geofence.infoHtml)

        // Both the close button and the close-window control dismiss the dialog.
        binding.closeButton.setOnClickListener {
            dialog?.dismiss()
        }
        binding.closeWindow.setOnClickListener {
            dialog?.dismiss()
        }

        // Without a "url" field the show-more control gets no click listener; the value is cast to
        // String only when it is clicked and opened with ACTION_VIEW.
        geofence.customFields["url"]?.let { url ->
            binding.showMore.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url as String)))
            }
        }

        geofence.customFields["imageUrl"]?.let {
            // Glide loads the "imageUrl" field into the image view; without that field the view
            // keeps its layout image.
            Glide.with(requireContext())
                .load(it as String)
                .into(binding.image)
        }

    }


    fun setGeofenceInfo(geofence: Geofence) {
        this.geofence = geofence
    }
}
