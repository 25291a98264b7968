/*
 * Holds the LiveData state for a main indoor-map screen. At construction it loads the buildings
 * and two saved preference flags. On request it fetches a building's floors and indoor POIs and
 * wraps them as domain objects. Search, POI selection and the geofence queue all read from
 * _poiList, so they only return results after fetchPOIs has succeeded. Routes and navigation
 * progress from the SDK are written to LiveData, and a navigation cancellation sets the state back
 * to DEFAULT.
 */
package com.alvovex.app.main

import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alvovex.app.domain.FloorDomain
import com.alvovex.app.domain.PoiDomain
import com.alvovex.app.utils.SharedPrefs
import com.alvovex.app.utils.mapToName

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.model.navigation.NavigationProgress
import es.zaltaren.sdk.navigation.NavigationListener
import es.zaltaren.sdk.navigation.NavigationRequest
import es.zaltaren.sdk.utils.Handler

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private var sharedPrefs: SharedPrefs,
) : ViewModel() {

    private val _buildingViewState = MutableLiveData<List<Building>>(emptyList())
    val buildingViewState: LiveData<List<Building>> get() = _buildingViewState

    internal val _floorsViewState = MutableLiveData<List<FloorDomain>>(emptyList())
    val floorsViewState: LiveData<List<FloorDomain>> get() = _floorsViewState

    /**
     * Null means no active search. An empty list means a search matched nothing.
     */
    private val _filteredPoiList = MutableLiveData<List<PoiDomain>?>(null)
    val filteredPoiList: LiveData<List<PoiDomain>?> get() = _filteredPoiList

    private val _mainState = MutableLiveData<MainState>(MainState.DEFAULT)
    val mainState: LiveData<MainState> get() = _mainState

    private val _selectedPoi = MutableLiveData<PoiDomain?>(null)
    val selectedPoi: LiveData<PoiDomain?> get() = _selectedPoi

    private val _navigationRoute = MutableLiveData<Route?>(null)
    val navigationRoute: LiveData<Route?> get() = _navigationRoute

    private val _navigationUpdate = MutableLiveData<NavigationProgress?>(null)
    val navigationUpdate: LiveData<NavigationProgress?> get() = _navigationUpdate

    /**
     * Geofences are kept in arrival order. Adding does not check for duplicates.
     */
    private val _geofenceQueue = MutableLiveData<List<Geofence>>(emptyList())
    val geofenceQueue: LiveData<List<Geofence>> get() = _geofenceQueue

    private val _disabledMode = MutableLiveData<Boolean>(false)
    val disabledMode: LiveData<Boolean> get() = _disabledMode

    private val _voiceIndications = MutableLiveData<Boolean>(false)
    val voiceIndications: LiveData<Boolean> get() = _voiceIndications

    /**
     * Holds every POI of the last fetched building and is the source for filterPoiList and
     * setStateToPoi. Until fetchPOIs succeeds it stays empty, so those methods find nothing.
     */
    internal val _poiList = MutableLiveData<List<PoiDomain>>(emptyList())

    /**
     * fetchBuilding only starts an asynchronous request. The two flag reads assign their values
     * inside viewModelScope coroutines.
     */
    init {
        fetchBuilding()
        setAccessibilityMode()
        setVoiceIndicationsState()
    }

    /**
     * Reads the saved flag, defaulting to false when it is absent.
     */
    fun setAccessibilityMode() {
        viewModelScope.launch {
            val disabledModeEnabled =
                sharedPrefs.getBoolean("DISABLED_ACCESS_ALWAYS_ENABLED", false)
            _disabledMode.value = disabledModeEnabled
        }
    }

    fun setVoiceIndicationsState() {
        viewModelScope.launch {
            val voiceIndicationsMode =
                sharedPrefs.getBoolean("ENABLE_VOICE_DIRECTION_INDICATIONS", false)
            _voiceIndications.value = voiceIndicationsMode
        }
    }

    fun observeNavigationChanges(navigationRequest: NavigationRequest) {
        // Posts the request to the main looper with a 100 ms delay. Every request reuses the
        // single navigationListener below.
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            val zaltarenSdk = ZaltarenSdk.navigationManager()
            zaltarenSdk.requestNavigationUpdates(navigationRequest, navigationListener)
        }, 100)
    }

    fun observeDirectionChanges(directionsRequest: DirectionsRequest) {
        val zaltarenSdk = ZaltarenSdk.directionsManager()
        // On success the new route replaces the previous one. A failure is only logged, so the old
        // route value stays.
        zaltarenSdk.requestDirections(directionsRequest, object : Handler<Route> {
            override fun onSuccess(route: Route) {
                _navigationRoute.value = route
            }

            override fun onFailure(error: Error) {
                Log.d("TAG", "onFailure: ")
            }
        })
    }

    private val navigationListener = object : NavigationListener {
        override fun onDestinationReached() {

        }

        // A null progress is ignored, so the last non-null update remains visible.
        override fun onProgress(navigationProgress: NavigationProgress?) {
            navigationProgress?.let {
                _navigationUpdate.value = it
            }
        }

        override fun onUserOutsideRoute() {

        }

        // Only a cancellation changes the screen state. Reaching the destination or leaving the
        // route does nothing here.
        override fun onCancellation() {
            setStateToDefault()
        }
    }

    private fun fetchBuilding() {
        ZaltarenSdk.communicationManager()
            .fetchBuildings(object : Handler<Collection<Building>> {
                override fun onSuccess(buildings: Collection<Building>) {
                    // Each pass assigns the whole collection, so the final value is the full list.
                    // An empty result leaves the initial empty list in place.
                    for (building in buildings) {
                        _buildingViewState.value = buildings.toList()
                    }
                }

                override fun onFailure(error: Error) {
                }
            })
    }

    /**
     * Chains two requests: floors first, then POIs inside the floors callback. The POI step needs
     * the floors to name each POI's floor. If the floor request fails, no POI request is made and
     * the lists keep their previous values.
     */
    fun fetchPOIs(building: Building) {
        ZaltarenSdk.communicationManager()
            .fetchFloorsFromBuilding(building.identifier, object : Handler<Collection<Floor>?> {
                override fun onSuccess(floors: Collection<Floor>?) {

                    ZaltarenSdk.communicationManager().fetchIndoorPOIsFromBuilding(
                        building.identifier,
                        object : Handler<Collection<Poi>?> {
                            override fun onSuccess(poisList: Collection<Poi>?) {
                                // Finds each POI's floor by matching floorIdentifier against the
                                // floor identifiers. For example, with floors 1 and 3, a POI on
                                // floor 3 gets floor 3's name, while a POI whose floor is missing
                                // gets an empty name.
                                val poiList = poisList?.map { poi ->
                                    val floorName =
                                        floors?.firstOrNull { it.identifier == poi.floorIdentifier }?.name.orEmpty()
                                    PoiDomain(poi = poi, floorName = floorName)
                                } ?: emptyList()

                                // Each floor gets only the POIs on that floor. A POI whose
                                // floorIdentifier matches no floor appears in _poiList but under
                                // no floor.
                                val floorList = floors?.map { floor ->
                                    FloorDomain(
                                        floor = floor,
                                        poiList = poisList?.filter { it.floorIdentifier == floor.identifier }
                                            ?.map { PoiDomain(it, floor.name) } ?: emptyList(),
                                        floor.mapToName()
                                    )
                                } ?: emptyList()

                                // Both lists come from the same response, so they always describe
                                // the same building.
                                _poiList.value = poiList
                                _floorsViewState.value = floorList
                            }

                            override fun onFailure(error: Error) {
                            }
                        }
                    )
                }

                override fun onFailure(p0: Error?) {
                }
            })
    }

    fun filterPoiList(searchText: String) {
        // Empty text clears the search to null. Other text keeps each POI whose name or infoHtml
        // contains it, ignoring case. For example, "caf" matches "Cafe".
        if (searchText.isEmpty()) {
            _filteredPoiList.value = null
        } else {
            val filteredList = _poiList.value
                ?.filter { it.poi.name.contains(searchText, true) || it.poi.infoHtml.contains(searchText,true)}
            _filteredPoiList.value = filteredList
        }
    }

    /**
     * The state switches to POI_SELECTED even when no match is found. In that case, or when poi is
     * null, selectedPoi becomes null.
     */
    fun setStateToPoi(poi: Poi?) {
        _mainState.value = MainState.POI_SELECTED
        _selectedPoi.value = _poiList.value?.firstOrNull { it.poi == poi }
    }

    fun setStateToDefault() {
        _mainState.value = MainState.DEFAULT
    }

    fun setStateToNavigation() {
        _mainState.value = MainState.NAVIGATION
    }

    fun addProximityDialogToQueue(geofence: Geofence) {
        // Copies the list, appends and reassigns, so observers get a new list instance.
        _geofenceQueue.value?.toMutableList()?.let {
            it.add(geofence)
            _geofenceQueue.value = it
        }
    }

    fun removeProximityDialogFromQueueIfExists(geofence: Geofence) {
        // Matches by identifier rather than by object, so a different Geofence instance with the
        // same identifier still removes the queued one. If none matches, the queue is unchanged.
        val geofenceToRemove = _geofenceQueue.value?.firstOrNull { it.identifier == geofence.identifier }
        geofenceToRemove?.let { geofenceValue ->
            _geofenceQueue.value?.toMutableList()?.let {
                it.remove(geofenceValue)
                _geofenceQueue.value = it
            }
        }
    }

    fun changeDisabilityMode() {
        // The toggle is not saved to sharedPrefs, so the next construction restores the saved
        // value.
        _disabledMode.value?.let {
            _disabledMode.value = !it
        }
    }

    enum class MainState { DEFAULT, NAVIGATION, POI_SELECTED }
}
