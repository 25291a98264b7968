/*
 * Keeps the latest Wi-Fi and beacon scan lists from ScansRepository and pushes filtered versions,
 * plus counts, to a ScanListener view. Scans arrive through scansListener between startListening
 * and stopListening. Every query, favourite or layout change reruns the matching update method
 * against the stored lists, while pauseUpdates only stops incoming scans from redrawing. Filtering
 * goes through WifiScanFilter and BeaconScanFilter, either by text query or, in favourites-only
 * mode, by allowed ids, and Factory builds the presenter with beacon UUIDs gathered from
 * configured filters and the selected building.
 */
package es.zaltaren.maps.internal

import es.zaltaren.maps.library.domain.scansinfo.ScansRepository
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.internal.debug.sensor.WifiScan
import es.zaltaren.sdk.internal.util.BuildingCustomFieldsUtils
import es.zaltaren.sdk.model.location.BeaconFilter

internal class ScanListPresenter(
    private val view: ScanListener,
    val buildingBeaconLayouts: List<String>
) {
    /**
     * When false, new scans are still stored but not pushed to the view; the next user-driven
     * update shows them.
     */
    private var updatesEnabled = true
    /**
     * Shared by the Wi-Fi and beacon lists, so toggling either one also changes the mode the other
     * list uses on its next update.
     */
    private var favouritesOnly = false

    private var wifiScans: List<WifiScan> = mutableListOf()
    private var beaconScans: List<BeaconScan> = mutableListOf()

    private val wifiFilter = WifiScanFilter()
    private val beaconFilter = BeaconScanFilter()

    val beaconFavourites = mutableSetOf<String>()
    val wifiFavourites = mutableSetOf<String>()

    private val scansListener = object : ScansRepository.ScanListener {
        override fun onBeaconScansReceived(bleScans: List<BeaconScan>) {
            beaconScans = bleScans

            if (updatesEnabled) {
                updateBeaconList()
            }
        }

        override fun onWifiScansReceived(wifiScans: List<WifiScan>) {
            this@ScanListPresenter.wifiScans = wifiScans

            if (updatesEnabled) {
                updateWifiList()
            }
        }
    }

    companion object Factory {
        @JvmStatic
        fun create(view: ScanListener): ScanListPresenter {
            return ScanListPresenter(view, collectBeaconLayouts())
        }

        /**
         * Joins the filters from getBeaconFilters with those in the selected building's custom
         * fields, when a building is selected, and keeps only their UUIDs; duplicates stay in the
         * list.
         */
        private fun collectBeaconLayouts(): List<String> {
            val beaconFilters = ArrayList<BeaconFilter>()

            beaconFilters.addAll(getBeaconFilters())

            BuildingsManager.getInstance().selectedBuilding?.let { buildingInfo ->
                beaconFilters.addAll(BuildingCustomFieldsUtils.getBeaconFiltersFromCustomFields(buildingInfo.building))
            }

            return beaconFilters.map { it.uuid }
        }
    }

    fun startListening() {
        ScansRepository.addListener(scansListener)
    }

    fun stopListening() {
        ScansRepository.removeListener(scansListener)
    }


    fun setWifiQuery(query: String) {
        wifiFilter.query = query

        updateWifiList()
    }

    fun setBeaconQuery(query: String) {
        beaconFilter.query = query

        updateBeaconList()
    }

    fun addWifiFavourite(favourite: String) {
        wifiFavourites.add(favourite)

        updateWifiList()
    }

    fun addBeaconFavourite(favourite: String) {
        beaconFavourites.add(favourite)

        updateBeaconList()
    }

    fun removeWifiFavourite(favourite: String) {
        wifiFavourites.remove(favourite)

        updateWifiList()
    }

    fun removeBeaconFavourite(favourite: String) {
        beaconFavourites.remove(favourite)

        updateBeaconList()
    }

    /**
     * The given UUIDs become the filter's excludedUuids; pushBeaconFilters later reports them to
     * the view alongside the building layouts.
     */
    fun setBeaconLayouts(layouts: Set<String>) {
        beaconFilter.excludedUuids = layouts

        updateBeaconList()
    }

    fun pushBeaconFilters() {
        view.onFilterChanged(buildingBeaconLayouts, beaconFilter.excludedUuids)
    }

    /**
     * Flips the shared mode and points the filter's allowed ids at the Wi-Fi favourites before
     * refreshing.
     */
    fun toggleWifiFavouritesOnly() {
        favouritesOnly = !favouritesOnly

        wifiFilter.allowedIds = wifiFavourites

        updateWifiList()
    }

    fun toggleBeaconFavouritesOnly() {
        favouritesOnly = !favouritesOnly

        beaconFilter.allowedIds = beaconFavourites

        updateBeaconList()
    }


    /**
     * Example: with 10 stored scans and a query matching 3, the view gets those 3 scans and a
     * status of (3, 10, false).
     */
    private fun updateWifiList() {
        val filteredScans = if (favouritesOnly) {
            wifiFilter.filterByAllowedIds(wifiScans)
        } else {
            wifiFilter.filter(wifiScans)
        }

        view.onWifiScan(filteredScans)
        view.onWifiScanStatus(filteredScans.size, wifiScans.size, favouritesOnly)
    }

    private fun updateBeaconList() {
        val filteredScans = if (favouritesOnly) {
            beaconFilter.filterByAllowedIds(beaconScans)
        } else {
            beaconFilter.filter(beaconScans)
        }

        view.onBeaconScan(filteredScans)
        view.onBeaconScanStatus(filteredScans.size, beaconScans.size, favouritesOnly)
    }

    fun pauseUpdates() {
        updatesEnabled = false
    }

    fun resumeUpdates() {
        updatesEnabled = true
    }

    /**
     * Only the text queries are reset; favourites, favourites-only mode and excluded beacon UUIDs
     * stay as they are.
     */
    fun clearFilters() {
        beaconFilter.clearQuery()
        wifiFilter.clearQuery()

        updateWifiList()
        updateBeaconList()
    }
}
