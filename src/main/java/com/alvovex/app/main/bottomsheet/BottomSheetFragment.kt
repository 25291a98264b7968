/*
 * Shows points of interest in a bottom sheet, either as floor tabs over a pager or as a flat list
 * of search matches. The choice depends on what the view model's filtered list holds. Typed search
 * text goes to the view model's filterPoiList, and the result comes back through the
 * filteredPoiList observer. Voice search writes recognised speech into the search view. Taps on a
 * match clear the search and hand the point to the host activity, which receives them only if it
 * implements PoiAction.
 */
package com.alvovex.app.main.bottomsheet

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Space
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayoutMediator
import com.alvovex.app.base.BaseFragment
import com.alvovex.app.R
import com.alvovex.app.databinding.FragmentPoisBottomSheetBinding
import com.alvovex.app.databinding.ItemPoiBinding
import com.alvovex.app.domain.FloorDomain
import com.alvovex.app.main.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint(BaseFragment::class)
class BottomSheetFragment : Hilt_BottomSheetFragment<FragmentPoisBottomSheetBinding>() {

    /**
     * Scoped to the host activity, so floors and filter results are shared with it and with other
     * fragments of that activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun setBinding(): FragmentPoisBottomSheetBinding {
        return FragmentPoisBottomSheetBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObservers()

        // Each text change is sent to the view model; the visible result arrives later through the
        // filteredPoiList observer.
        binding.searchView.setSearchTextChangeListener {
            mainViewModel.filterPoiList(it)
        }
        binding.searchView.setVoiceSearchClickListener {
            startSpeechToText()
        }
    }

    private fun initObservers() {
        // A null or empty floor list leaves the pager untouched; every non-empty emission builds a
        // new adapter.
        mainViewModel.floorsViewState.observe(viewLifecycleOwner) { floors ->
            floors?.let {
                if (it.isNotEmpty()) {
                    initAdapter(it)
                }
            }
        }
        mainViewModel.filteredPoiList.observe(viewLifecycleOwner) {
            // Three states: null means no filter is active, so the floor tabs and pager show. An
            // empty list means nothing matched, so the empty view shows. Otherwise the match list
            // is rebuilt.
            if (it == null) {
                binding.floorTabLayout.visibility = View.VISIBLE
                binding.floorViewPager.visibility = View.VISIBLE

                binding.emptyView.visibility = View.GONE
                binding.filteredPois.visibility = View.GONE
            }
            else if (it.isEmpty()) {
                binding.floorTabLayout.visibility = View.GONE
                binding.floorViewPager.visibility = View.GONE

                binding.emptyView.visibility = View.VISIBLE
                binding.filteredPois.visibility = View.GONE
            }
            else {
                binding.floorTabLayout.visibility = View.GONE
                binding.floorViewPager.visibility = View.GONE

                binding.emptyView.visibility = View.GONE
                binding.filteredPois.visibility = View.VISIBLE
                // Clearing first makes each emission replace the rows rather than append to the
                // previous ones.
                binding.filteredPois.removeAllViews()
                it.forEach {poi->
                    ItemPoiBinding.inflate(layoutInflater).apply {
                        poiName.text = poi.poi.name
                        poiDescription.text = poi.description
                        // floor_name is a format string that takes the floor name as its argument.
                        poiLocalization.text = getString(R.string.floor_name, poi.floorName)
                        poiInfoContainer.setOnClickListener {
                            // The search is cleared before the point is handed over, whichever
                            // action is tapped.
                            clearSearch()
                            (requireActivity() as? PoiAction)?.selectPoi(poi)
                        }
                        navigateToPoi.setOnClickListener {
                            clearSearch()
                            (requireActivity() as? PoiAction)?.navigateToPoi(poi)
                        }
                        binding.filteredPois.addView(root)
                        // Each match adds two children: its row and a spacer with a minimum height
                        // of 20 pixels.
                        binding.filteredPois.addView(Space(context).apply { minimumHeight = 20 })
                    }
                }
            }
        }
    }

    private fun clearSearch() {
        binding.searchView.setText("")
    }

    private fun initAdapter(floors: List<FloorDomain>) {
        // Nothing is set up if the activity does not implement PoiAction.
        val pager = binding.floorViewPager
        val tabLayout = binding.floorTabLayout

        (requireActivity() as? PoiAction)?.let { poiAction ->
            val poiAdapter = FloorsViewPagerAdapter(this, poiAction)
            poiAdapter.setPoiList(floors)
            pager.adapter = poiAdapter

            floors.forEach {
                tabLayout.addTab(tabLayout.newTab().apply {
                    text = it.floorName
                })
            }

            // attach() fills the tabs from the adapter, and position indexes the same floors list
            // the adapter holds.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                tab.text = floors[position].floorName
            }.attach()
        }
    }

    private fun startSpeechToText() {
        // Without RECORD_AUDIO the permission is requested with request code 2, and this call
        // returns without starting recognition.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(android.Manifest.permission.RECORD_AUDIO),
                2
            )
            return
        }

        // Asks for free-form dictation in the device's default locale, passed as a language tag
        // such as "en-US".
        val voiceSearchIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        }

        // Checks that some installed app can handle speech recognition; if none can, a toast is
        // shown instead.
        if (voiceSearchIntent.resolveActivity(requireActivity().packageManager) != null) {
            speechToTextLauncher.launch(voiceSearchIntent)

        } else {
            Toast.makeText(requireContext(), getString(R.string.speech_recognition_app_missing), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it is created.
     */
    private val speechToTextLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // EXTRA_RESULTS lists the candidates in descending confidence, so index 0 is the best
            // match; a null or empty list is ignored.
            val resultList = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

            if (!resultList.isNullOrEmpty()) {
                val voiceText = resultList[0]
                setTextToSearchView(voiceText)
            }
        } else {
            // Any non-OK result, including the user cancelling, shows the error toast.
            Toast.makeText(requireContext(), getString(R.string.speech_recognition_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setTextToSearchView(voiceText: String) {
        binding.searchView.setText(voiceText)
    }
}
