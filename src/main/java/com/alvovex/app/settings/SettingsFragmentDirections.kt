/*
 * Wraps action_settings_fragment_to_library_dialog as argument-free NavDirections for
 * SettingsFragment's navigate call.
 */
package com.alvovex.app.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alvovex.app.R

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToLibraryDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settings_fragment_to_library_dialog)
  }
}
