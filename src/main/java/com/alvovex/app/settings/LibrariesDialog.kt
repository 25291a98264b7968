/*
 * Shows the third-party library list as a dialog. After the view is created, one row per entry of
 * Licences.licencesList is inflated and appended to librariesContainer, in list order. Each row
 * always shows the name, and shows the description and link only when they are non-null. A link
 * opens with an ACTION_VIEW intent, and the close button pops the navigation back stack.
 */
package com.alvovex.app.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.alvovex.app.base.BaseDialog
import com.alvovex.app.R
import com.alvovex.app.databinding.DialogLibrariesBinding
import com.alvovex.app.databinding.ItemThirdPartyLibraryBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseDialog::class)
class LibrariesDialog : Hilt_LibrariesDialog<DialogLibrariesBinding>() {

    override fun setBinding(): DialogLibrariesBinding {
        return DialogLibrariesBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is built, so the title bar is removed
        // and R.style.MyDialog applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLibraries()
        binding.closeButton.setOnClickListener { findNavController().popBackStack() }
    }

    private fun initLibraries() {
        for (library in Licences.licencesList) {
            binding.librariesContainer.addView(getViewForLibrary(library))
        }
    }

    private fun getViewForLibrary(library: ThirdPartyLibrary): View {
        val itemView = ItemThirdPartyLibraryBinding.inflate(layoutInflater)
        itemView.libraryName.text = library.name

        // Check if the description is not null and set it
        library.description?.let {
            // Visibility is set in both branches, so each row's state comes only from its own
            // library and never from the layout default.
            itemView.libraryDescription.isVisible = true
            itemView.libraryDescription.text = it
        } ?: run {
            itemView.libraryDescription.isVisible = false
        }

        // Check if the link is not null and set it
        library.link?.let { url ->
            itemView.libraryLink.isVisible = true
            itemView.libraryLink.text = url
            // The click captures this row's own url, so each link opens only its own address.
            itemView.libraryLink.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } ?: run {
            itemView.libraryLink.isVisible = false
        }

        // Return the root view of the ItemThirdPartyLibraryBinding
        return itemView.root
    }

}
