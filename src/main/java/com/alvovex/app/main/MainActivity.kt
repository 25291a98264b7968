/*
 * Hosts the indoor map screen: it asks for location and Bluetooth permissions, builds the view
 * binding and the text-to-speech engine, then creates the maps library and, once its buildings
 * load, wires the SDK interceptors, listeners and view-model observers. SDK callbacks and user
 * actions call MainViewModel setters, and the mainState observer turns DEFAULT, POI_SELECTED and
 * NAVIGATION into panel visibility and the keep-screen-on flag. A geofence entry either shows a
 * proximity dialog at once or queues it in the view model, and that queue is drained on resume and
 * when the bottom sheet collapses. During navigation, progress updates are spoken aloud when voice
 * indications are on, and a phrase is not repeated back to back.
 */
package com.alvovex.app.main

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.alvovex.app.R
import com.alvovex.app.databinding.ActivityMainBinding
import com.alvovex.app.domain.FloorDomain
import com.alvovex.app.domain.PoiDomain
import com.alvovex.app.main.bottomsheet.PoiAction
import com.alvovex.app.main.navigation.NavigationFragment
import com.alvovex.app.settings.SettingsActivity
import com.alvovex.app.ui.ProximityMarketingDialog
import com.alvovex.app.utils.AppPermission
import com.alvovex.app.utils.areBluetoothPermissionsGranted
import com.alvovex.app.utils.areLocationPermissionsGranted
import com.alvovex.app.utils.isAndroid12orAbove
import com.alvovex.app.utils.shouldShowBluetoothRationale
import com.alvovex.app.utils.shouldShowLocationRationale
import com.alvovex.app.utils.showShortToast
import dagger.hilt.android.AndroidEntryPoint
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.location.GeofenceListener
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.navigation.NavigationProgress
import es.zaltaren.sdk.navigation.NavigationListener
import es.zaltaren.wayfinding.LibrarySettings
import es.zaltaren.wayfinding.OnLoadBuildingsListener
import es.zaltaren.wayfinding.OnPoiSelectionListener
import es.zaltaren.wayfinding.ZaltarenMapsLibrary
import es.zaltaren.wayfinding.navigation.Navigation
import es.zaltaren.wayfinding.navigation.NavigationError
import es.zaltaren.wayfinding.navigation.OnNavigationListener
import java.util.Locale

/**
 * Hilt_MainActivity is the base class that Hilt generates for this annotation. PoiAction lets
 * other panels ask this activity to select a POI or route to it.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), PoiAction {
    /**
     * Created in checkPermissions. It stays null until then, and askForPermissions does nothing
     * while it is null.
     */
    private var requestPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Null until initBinding runs, so every view access goes through a safe call.
     */
    private var binding: ActivityMainBinding? = null
    /**
     * Created in initZaltarenMaps. Until then every mapsLibrary?. call is skipped.
     */
    internal var mapsLibrary: ZaltarenMapsLibrary? = null
    /**
     * Holds 0 or 1. The first exit press sets it to 1, and a delayed task puts it back to 0 after
     * 2000 ms.
     */
    private var backPressClicks = 0
    private var tts: TextToSpeech? = null
    /**
     * Last phrase handed to text-to-speech. speak compares against it to skip repeats, and
     * onDestinationReached clears it.
     */
    private var previousTextIndication = ""
    private var librarySettings: LibrarySettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Runs before anything else because checkPermissions registers the result launcher, and
        // registration has to happen while the activity is being created.
        checkPermissions()
        initBinding()
        initTTS()
        initView()
        // The maps library is set up last. Observers are attached only after the buildings have
        // loaded, through loadZaltarenMaps.
        initZaltarenMaps()
    }

    private fun initTTS() {
        // Speech is fixed to Polish at 0.8 times the normal rate, whatever the device locale is.
        val locale = Locale("pl", "PL")
        val speed = 0.8f
        // Language and rate are set once the engine reports a successful initialisation.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.setLanguage(locale)
                tts?.setSpeechRate(speed)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denied entry is enough to show the dialog. An empty grantResults array shows
        // nothing.
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            showPermissionNotGrantedDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows at most one queued proximity dialog, then refreshes the view model's accessibility
        // and voice-indication state. This runs on every resume, including the return from
        // SettingsActivity.
        checkForProximityDialogInQueue()
        mainViewModel.setAccessibilityMode()
        mainViewModel.setVoiceIndicationsState()
    }

    override fun onDestroy() {
        // tts is set to null after shutdown, so any later speak call is skipped. navlis is removed
        // here because the navigation interceptor registers it.
        tts?.shutdown()
        tts = null
        ZaltarenSdk.navigationManager().removeNavigationListener(navlis)
        super.onDestroy()
    }

    override fun onBackPressed() {
        val mainState = mainViewModel.mainState.value
        // Back presses are handled in this order: an expanded sheet, a selected POI, an active
        // navigation (which is also stopped), then a double press to exit. Example: a press at 0 s
        // shows the toast and a press at 1.5 s exits. A press at 2.5 s comes after the reset, so
        // it shows the toast again.
        if (isBottomsheetOpened()) {
            hideBottomsheet()
        } else if (mainState == MainViewModel.MainState.POI_SELECTED) {
            mainViewModel.setStateToDefault()
        } else if (mainState == MainViewModel.MainState.NAVIGATION) {
            mainViewModel.setStateToDefault()
            mapsLibrary?.stopNavigation()
        } else if (backPressClicks == 0) {
            showShortToast(getString(R.string.click_again_to_exit))
            backPressClicks++
            Handler(Looper.getMainLooper()).postDelayed({
                backPressClicks = 0
            }, 2000)
        } else {
            super.onBackPressed()
        }
    }

    private fun isBottomsheetOpened(): Boolean {
        binding?.bottomSheetWrapper?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Only STATE_EXPANDED counts as open. The half-expanded state that hideBottomsheet
            // sets counts as closed, and a missing binding returns false.
            return behavior.state == STATE_EXPANDED
        }
        return false
    }

    private fun initBinding() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding?.root)
    }

    private fun initView() {
        binding?.bottomSheetWrapper?.let {
            val bottomSheet = BottomSheetBehavior.from(it)
            // With fit-to-contents off, the sheet can use a half-expanded state, whose height is
            // 10% of the parent because of the ratio on the next line.
            bottomSheet.isFitToContents = false
            bottomSheet.halfExpandedRatio = 0.1f
            bottomSheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A collapse means the sheet is no longer covering the map, so one queued
                    // proximity dialog is tried.
                    if (newState == STATE_COLLAPSED) {
                        checkForProximityDialogInQueue()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            // Moves screen-reader focus to the sheet when the screen opens.
            it.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }

        binding?.finishNavigation?.setOnClickListener {
            // Library navigation is stopped before the state goes back to DEFAULT, which clears
            // the keep-screen-on flag in handleState.
            mapsLibrary?.stopNavigation()
            mainViewModel.setStateToDefault()
        }

        binding?.moreSettings?.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java), null)
        }

        binding?.disabledAccessButton?.setOnClickListener {
            // The disabledMode observer updates the button icon. The directions interceptor reads
            // the new value on the next route request.
            mainViewModel.changeDisabilityMode()
        }
    }

    private fun checkForProximityDialogInQueue() {
        // Only the head of the queue is taken, and a null or empty queue does nothing. The head is
        // removed at once and shown 1000 ms later. If the activity is finishing by then, or its
        // state has been saved (a fragment commit would then fail), the geofence is put back in
        // the queue instead.
        val geofence = mainViewModel.geofenceQueue.value?.firstOrNull()
        geofence?.let {
            mainViewModel.removeProximityDialogFromQueueIfExists(it)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (!isFinishing && !supportFragmentManager.isStateSaved) {
                        showProximityMarketingDialog(it)
                    } else {
                        mainViewModel.addProximityDialogToQueue(it)
                    }
                },
                1000,
            )
        }
    }

    private fun showProximityMarketingDialog(geofence: Geofence) {
        // Each call adds a new dialog fragment under the tag PROXIMITY.
        ProximityMarketingDialog().apply {
            setGeofenceInfo(geofence)
            show(supportFragmentManager, "PROXIMITY")
        }
    }


    private fun hideBottomsheet() {
        binding?.bottomSheetWrapper?.let {
            // The content scroll is reset before the sheet drops to half-expanded, so it reopens
            // at the top.
            it.scrollTo(0, 0)
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = STATE_HALF_EXPANDED
        }
    }

    private fun initObservers() {
        // An empty building list is ignored. Otherwise the building whose identifier equals
        // "14845" gets its POIs fetched, and if none matches, the first building is used. Example:
        // for [A, B] where only B has that identifier, B is used. For [A, C], A is used.
        mainViewModel.buildingViewState.observe(this) {
            if (it.isNotEmpty()) {
                if ("14845".isNotEmpty()) {
                    val chosenBuilding = it.firstOrNull { building ->
                        building.identifier == "14845"
                    }
                    chosenBuilding?.let { mainViewModel.fetchPOIs(it) } ?: mainViewModel.fetchPOIs(
                        it.first()
                    )
                } else {
                    mainViewModel.fetchPOIs(it.first())
                }
            }
        }

        mainViewModel.navigationRoute.observe(this) {
            // A null route is ignored. Calculation starts in NavigationFragment only when the
            // route carries indications.
            it?.let {
                if (it.indications != null) {
                    binding?.navigationFragment?.getFragment<NavigationFragment?>()?.startCalculating()
                }
            }
        }

        mainViewModel.mainState.observe(this) { mainState ->
            mainState?.let {
                handleState(it)
            }
        }

        mainViewModel.floorsViewState.observe(this) {
            it?.let {
                // With more than one floor, the view's callback forwards the chosen floor to
                // mapsLibrary.selectFloor and the floor list is passed in. With one floor or none,
                // the view is only hidden.
                if (it.size > 1) {
                    binding?.chooseFloorView?.isVisible = false
                    binding?.chooseFloorView?.setCallback { floor ->
                        mapsLibrary?.selectFloor(floor)
                    }
                    initFloorView(it)
                } else {
                    binding?.chooseFloorView?.isVisible = false
                }
            }
        }

        mainViewModel.disabledMode.observe(this) {
            // The icon shows whether only accessible routes are requested.
            val drawable = if (it) R.drawable.ic_disabled_on else R.drawable.ic_disabled_off
            binding?.disabledAccessButton?.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    drawable
                )
            )
        }
    }

    private fun handleState(state: MainViewModel.MainState) {
        // Only NAVIGATION keeps the screen on and shows the finish button. The main bottom sheet
        // is shown only in DEFAULT, and navigationFragment is hidden in all three states.
        when (state) {
            MainViewModel.MainState.NAVIGATION -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                binding?.mainBottomsheetWrapper?.isVisible = false
                binding?.poiFragment?.isVisible = false
                binding?.finishNavigation?.isVisible = true
                binding?.navigationFragment?.isVisible = false
            }

            MainViewModel.MainState.POI_SELECTED -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                binding?.mainBottomsheetWrapper?.isVisible = false
                binding?.poiFragment?.isVisible = true
                binding?.finishNavigation?.isVisible = false
                binding?.navigationFragment?.isVisible = false
            }
            MainViewModel.MainState.DEFAULT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                binding?.mainBottomsheetWrapper?.isVisible = true
                binding?.poiFragment?.isVisible = false
                binding?.finishNavigation?.isVisible = false
                binding?.navigationFragment?.isVisible = false
            }
            else -> {}
        }
    }

    private fun initFloorView(floors: List<FloorDomain>) {
        binding?.chooseFloorView?.setFloors(floors)
    }

    private val geofenceListener =
        object : GeofenceListener {
            // Only the first geofence in the list is handled, and null or empty lists are ignored.
            // It is shown now if possible and queued otherwise.
            override fun onEnteredGeofences(geofences: List<Geofence>?) {
                geofences?.firstOrNull()?.let {
                    if (canDisplayProximityDialog()) {
                        showProximityMarketingDialog(it)
                    } else {
                        mainViewModel.addProximityDialogToQueue(it)
                    }
                }
            }

            override fun onExitedGeofences(geofences: List<Geofence>?) {
                // Removing the geofence on exit means that leaving before a queued dialog is shown
                // drops that dialog.
                geofences?.firstOrNull()?.let {
                    mainViewModel.removeProximityDialogFromQueueIfExists(it)
                }
            }
        }

    /**
     * A dialog can be shown only while the sheet is not expanded and the activity is resumed.
     * Dialogs refused here are queued and later drained in onResume or when the sheet collapses.
     */
    private fun canDisplayProximityDialog() =
        isBottomsheetOpened().not() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    private fun initZaltarenMaps() {
        // The SDK is initialised before the library that uses it is created.
        ZaltarenSdk.init(this)
        librarySettings = LibrarySettings().apply {
            // The account name and API key are read from string resources.
            setApiKey(getString(R.string.your_zaltaren_email), getString(R.string.your_zaltaren_api_key))
            setHasSearchView(false)
            setShowNavigationIndications(true)
            setUseRemoteConfig(true)
            setEnablePoiClustering(true)
            initialZoom = INITIAL_ZOOM
        }

        // The map is drawn into the view with id mapsLibraryTarget. The buildings-loaded callback
        // below starts the rest of the setup.
        mapsLibrary = ZaltarenMapsLibrary(R.id.mapsLibraryTarget, this, librarySettings)
        mapsLibrary?.load()
        mapsLibrary?.setOnLoadBuildingsListener(object : OnLoadBuildingsListener {
            override fun onFloorImageLoaded(building: Building?, floor: Floor?) {}

            override fun onBuildingLoaded(p0: Building?) {}

            override fun onBuildingsLoaded(buildings: MutableList<Building>?) {
                // Positioning, interceptors, listeners and observers all wait until this callback
                // fires.
                loadZaltarenMaps()
            }
        })
    }

    private fun loadZaltarenMaps() {
        // Positioning starts first. Then the library's own floor list is shown and its info view
        // hidden, and the interceptors are added before the listeners and observers that react to
        // navigation.
        mapsLibrary?.startPositioning()
        mapsLibrary?.setFloorsListVisible(true)
        mapsLibrary?.setInfoViewVisible(false)
        initZaltarenInterceptors()
        initZaltarenListeners()
        initObservers()
    }

    /**
     * Listener at the SDK level that receives progress for speech. It is separate from
     * navigationListener, which the maps library calls.
     */
    private val navlis: NavigationListener = object : NavigationListener {
        override fun onUserOutsideRoute() {
        }

        override fun onProgress(nprog: NavigationProgress?) {
            // Speech needs voiceIndications to be exactly true, so a null value counts as off.
            if (nprog != null && mainViewModel.voiceIndications.value == true) {
                speak(nprog)
            }
        }

        override fun onCancellation() {
            super.onCancellation()
            // A cancelled navigation puts the screen back into DEFAULT.
            mainViewModel.setStateToDefault()
        }

        override fun onDestinationReached() {
            // Cleared so that the first phrase of the next route is spoken even if it matches the
            // last phrase of this one.
            previousTextIndication = ""
        }
    }

    private fun speak(nprog: NavigationProgress) {
        // The current indication is turned into text with this activity as the context.
        val text = nprog.currentIndication.toText(this)
        nprog.nextIndication.toText(this)

        // Only a change of text is spoken. Example: three updates reading "turn left" produce one
        // utterance, and a following "go straight" produces a second. QUEUE_ADD plays the new
        // phrase after any speech still playing instead of cutting it off.
        if (text != previousTextIndication) {
            val indicationType = nprog.currentIndication.indicationType
            previousTextIndication = text

            tts?.speak(text, TextToSpeech.QUEUE_ADD, null, null) // queue play
        }
    }

    private fun initZaltarenInterceptors() {
        mapsLibrary?.apply {
            addNavigationRequestInterceptor {
                // The thresholds come from the companion constants. ignoreLowQualityLocations is
                // always on.
                it.outsideRouteThreshold(OUTSIDE_ROUTE_THRESHOLD)
                    .ignoreLowQualityLocations(true)
                    .distanceToGoalThreshold(DISTANCE_TO_GOAL_THRESHOLD)
                    .distanceToChangeFloorThreshold(DISTANCE_TO_CHANGE_FLOOR)
                    .timeToIgnoreUnexpectedFloorChanges(
                        TIME_TO_IGNORE_UNEXPECTED_FLOOR_CHANGES
                    )
                    .distanceToChangeIndicationThreshold(
                        DISTANCE_TO_CHANGE_INDICATION_THRESHOLD
                    )
                    .distanceToIgnoreFirstIndication(DISTANCE_TO_IGNORE_FIRST_INDICATION)
                    .build()
                // The navigation listener is registered on the main looper 100 ms later. This
                // happens each time a navigation request passes through this interceptor; the SDK
                // keeps it once, until onDestroy removes it.
                Handler(Looper.getMainLooper()).postDelayed({
                    ZaltarenSdk.navigationManager().addNavigationListener(navlis)
                }, 100)
            }
            addLocationRequestInterceptor {
                // Every location request is set to use battery saver.
                it.useBatterySaver(true)
            }
            addDirectionsRequestInterceptor { directionsRequest ->
                val disabledMode = mainViewModel.disabledMode.value
                if (disabledMode != null) {
                    if (disabledMode) {
                        directionsRequest.accessibilityMode(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE)
                    } else {
                        directionsRequest.accessibilityMode(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST)
                    }
                }
                mainViewModel.observeDirectionChanges(directionsRequest.build())
            }
        }
    }

    private fun initZaltarenListeners() {
        // The library navigation listener, the SDK geofence listener and the POI selection
        // listener are all set here, after the buildings have loaded.
        mapsLibrary?.setOnNavigationListener(navigationListener)
        ZaltarenSdk.locationManager().setGeofenceListener(geofenceListener)
        mapsLibrary?.setOnPoiSelectionListener(object : OnPoiSelectionListener {
            override fun onPoiSelected(poi: Poi?, floor: Floor?, building: Building?) {
                // Taps on POIs during navigation are ignored, so the NAVIGATION state is not
                // replaced by POI_SELECTED.
                if (mainViewModel.mainState.value != MainViewModel.MainState.NAVIGATION) {
                    mainViewModel.setStateToPoi(poi)
                }
            }

            override fun onPoiDeselected(building: Building?) {
                mainViewModel.setStateToDefault()
            }
        })
    }

    /**
     * An error and a normal finish both return to DEFAULT. Requested and started do nothing
     * because navigateToPoi already sets NAVIGATION.
     */
    private val navigationListener =
        object : OnNavigationListener {
            override fun onNavigationError(
                navigation: Navigation?,
                navigationError: NavigationError?,
            ) {
                mainViewModel.setStateToDefault()
            }

            override fun onNavigationFinished(navigation: Navigation?) {
                mainViewModel.setStateToDefault()
            }

            override fun onNavigationRequested(navigation: Navigation?) {
            }

            override fun onNavigationStarted(navigation: Navigation?) {
            }
        }

    private fun checkPermissions() {
        // The launcher is registered and then used at once by askForPermissions.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            if (isGranted.isNotEmpty()) {
                // The individual results are not acted upon here
                for (permission in isGranted.entries) {
                }
            }
        }
        askForPermissions()
    }

    private fun showPermissionNotGrantedDialog() {
        val permissionsRequiredDialog =
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.permissions_needed))
                setMessage(getString(R.string.permissions_rationale))
                // The dialog has only an OK button, which runs the whole permission check again.
                setPositiveButton(getString(R.string.ok)) { _, _ -> askForPermissions() }
            }
        val dialog = permissionsRequiredDialog.create()
        dialog.show()
    }

    private fun askForPermissions() {
        // Nothing is requested while the launcher is null. When both are missing and neither needs
        // a rationale, Location and Bluetooth are requested in one launch.
        requestPermissionLauncher?.let { launcher ->
            if (!areLocationPermissionsGranted() && !shouldShowLocationRationale() &&
                isAndroid12orAbove() && !areBluetoothPermissionsGranted() &&
                !shouldShowBluetoothRationale()
            ) {
                // Example: on Android 12 or later, with neither group granted and no rationale
                // needed, all four permissions go out in one launch, and return@let skips the
                // separate checks below. Otherwise the location group and the Bluetooth group are
                // handled one after the other, and each may launch on its own.
                launcher.launch(
                    (locationPermissions + bluetoothPermissions).map { it.permissionName }.toTypedArray()
                )
                return@let
            }
            if (!areLocationPermissionsGranted()) {
                if (shouldShowLocationRationale()) {
                    showLocalizationRationale(launcher)
                } else {
                    launcher.launch(locationPermissions.map { it.permissionName }.toTypedArray())
                }
            }

            // Below Android 12 the Bluetooth group is never requested.
            if (isAndroid12orAbove() && !areBluetoothPermissionsGranted()) {
                if (shouldShowBluetoothRationale()) {
                    showBluetoothRationale(launcher)
                } else {
                    launcher.launch(
                        bluetoothPermissions.map { it.permissionName }.toTypedArray()
                    )
                }
            }
        }
    }

    private fun showLocalizationRationale(launcher: ActivityResultLauncher<Array<String>>) {
        val intelligentLocalizationRationaleDialog =
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.localization_needed))
                setMessage(getString(R.string.permission_location_rationale))
                // OK launches the location request. Cancel closes the dialog without requesting
                // anything.
                setPositiveButton(getString(R.string.ok)) { _, _ ->
                    launcher.launch(
                        locationPermissions.map { it.permissionName }.toTypedArray()
                    )
                }
                setNegativeButton(getString(R.string.cancel), null)
            }
        val dialog = intelligentLocalizationRationaleDialog.create()
        dialog.show()
    }

    private fun showBluetoothRationale(launcher: ActivityResultLauncher<Array<String>>) {
        val bluetoothConnectRationaleDialog =
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.bluetooth_needed))
                setMessage(getString(R.string.permission_bluetooth_connect_rationale))
                // OK launches the Bluetooth request. Cancel closes the dialog without requesting
                // anything.
                setPositiveButton(getString(R.string.ok)) { _, _ ->
                    launcher.launch(
                        bluetoothPermissions.map { it.permissionName }.toTypedArray()
                    )
                }
                setNegativeButton(getString(R.string.cancel), null)
            }
        val dialog = bluetoothConnectRationaleDialog.create()
        dialog.show()
    }

    override fun navigateToPoi(poi: PoiDomain) {
        // The sheet drops to half-expanded and a route is requested. Setting NAVIGATION then turns
        // on keep-screen-on and shows the finish button.
        hideBottomsheet()
        mapsLibrary?.findRouteToPoi(poi.poi)
        mainViewModel.setStateToNavigation()
    }

    override fun selectPoi(poi: PoiDomain) {
        // No state is set here. POI_SELECTED is set only in the onPoiSelected listener.
        hideBottomsheet()
        mapsLibrary?.selectPoi(poi.poi)
    }

    companion object {
        /**
         * INITIAL_ZOOM feeds the library settings, and the other constants feed the navigation
         * request builder in initZaltarenInterceptors.
         */
        const val INITIAL_ZOOM = 50
        const val OUTSIDE_ROUTE_THRESHOLD = 1.0
        const val DISTANCE_TO_GOAL_THRESHOLD = 4.0
        const val DISTANCE_TO_CHANGE_FLOOR = 1.0
        const val TIME_TO_IGNORE_UNEXPECTED_FLOOR_CHANGES = 1000
        const val DISTANCE_TO_CHANGE_INDICATION_THRESHOLD = 3.0
        const val DISTANCE_TO_IGNORE_FIRST_INDICATION = 3.0
        /**
         * Each entry's permissionName supplies the string that is passed to the permission
         * launcher.
         */
        private val locationPermissions =
            listOf(
                AppPermission.AccessFineLocation,
                AppPermission.AccessCoarseLocation
            )
        private val bluetoothPermissions =
            listOf(
                AppPermission.BluetoothConnect,
                AppPermission.BluetoothScan
            )
    }
}
