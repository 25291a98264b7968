/*
 * Settings screen that shows the app version, opens the libraries dialog, links to two web pages
 * and holds two switches backed by SharedPrefs. onViewCreated wires the plain views first and then
 * each switch. For each switch, a lifecycleScope coroutine reads the stored Boolean (default
 * false) into the switch, and a change listener writes every later toggle back under the same key.
 */
package com.alvovex.app.settings

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.alvovex.app.base.BaseFragment
import com.alvovex.app.databinding.FragmentSettingsBinding
import com.alvovex.app.utils.SharedPrefs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class SettingsFragment : Hilt_SettingsFragment<FragmentSettingsBinding>() {

    @Inject
    lateinit var sharedPrefs: SharedPrefs

    override fun setBinding(): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initDisabilitySwitch()
        initVoiceIndicationsSwitch()
    }

    private fun initView() {
        try {
            // Flags 0 asks only for basic package info about this app's own package; versionName
            // is shown as-is.
            val pInfo: PackageInfo =
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            val version = pInfo.versionName
            binding.versionInfo.text = version
            binding.libs.setOnClickListener {
                navigateToLibsDialog()
            }
            binding.backArrow.setOnClickListener {
                // Back finishes the hosting activity instead of popping navigation, so it leaves
                // settings entirely.
                requireActivity().finish()
            }
            binding.privacyPolicy.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/system/")))
            }
            binding.termsAndConditions.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/projekty-ue/")))
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun initDisabilitySwitch() {
        lifecycleScope.launch {
            val disabilityModeEnabled = sharedPrefs.getBoolean("DISABLED_ACCESS_ALWAYS_ENABLED", false)
            // The switch shows the stored flag, which the main screen reads; unset reads as off.
            binding.disabilitySwitch.isChecked = disabilityModeEnabled
        }
        // The listener is attached outside the coroutine, so it may already be set when the stored
        // value arrives; applying a different stored value then fires it and saves that same value
        // again.
        binding.disabilitySwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch {
                sharedPrefs.save("DISABLED_ACCESS_ALWAYS_ENABLED", isChecked)
            }
        }
    }

    private fun initVoiceIndicationsSwitch() {
        // Same read-then-listen pattern as the disability switch, but under
        // ENABLE_VOICE_DIRECTION_INDICATIONS; an unset key reads as off.
        lifecycleScope.launch {
            val voiceIndicationsEnabled = sharedPrefs.getBoolean(
                "ENABLE_VOICE_DIRECTION_INDICATIONS",
                false
            )
            binding.voiceIndicationsSwitch.isChecked = voiceIndicationsEnabled
        }
        binding.voiceIndicationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch {
                sharedPrefs.save(
                    "ENABLE_VOICE_DIRECTION_INDICATIONS", isChecked
                )
            }
        }
    }

    private fun navigateToLibsDialog() {
        // Navigates by the action id that SettingsFragmentDirections wraps; no arguments are
        // passed.
        val navigationAction = SettingsFragmentDirections.actionSettingsFragmentToLibraryDialog()
        findNavController().navigate(navigationAction)
    }
}
