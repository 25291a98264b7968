/*
 * Decides which LocationRequest to use and whether it came from remote config, reporting the
 * result through Callback. A request that the running location manager already holds wins
 * unchanged. When remote config is off in prefs, the local request is returned. Otherwise Session
 * fetches a remote request, and the merged or local result is written into PreferenceStore before
 * the callback runs.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.location.LocationRequest

class LocationRequestResolver(
    private val locationRequestRepository: Session,
    val prefs: PreferenceStore
) {

    companion object {
        val TAG = LocationRequestResolver::class.simpleName
    }

    interface Callback {
        fun onResult(useRemoteConfig: Boolean, locationRequest: LocationRequest)
    }

    fun execute(localRequest: LocationRequest, callback: Callback) {
        // The callback runs synchronously on the first two paths. On the remote path it runs
        // whenever Session calls back. The `!!` on the result depends on this same null check,
        // since the request is read a second time.
        if (ZaltarenSdk.locationManager().isRunning && ZaltarenSdk.locationManager().locationRequest != null) {
            val locationRequest = ZaltarenSdk.locationManager().locationRequest
            val useRemoteConfig = ZaltarenSdk.configuration().isUseRemoteConfig
            callback.onResult(useRemoteConfig, locationRequest!!)
            return
        }else {
            // Here the flag comes from prefs, whereas the running-manager branch reads it from the
            // SDK configuration.
            val useRemoteConfig = prefs.isUseRemoteConfig
            if (!useRemoteConfig) {
                callback.onResult(false, localRequest)
                return
            }

            locationRequestRepository.fetchRemoteRequest(localRequest, object: Session.Callback{
                override fun onMerged(mergedLocationRequest: LocationRequest) {
                    applyToPrefs(mergedLocationRequest)
                    callback.onResult(true, mergedLocationRequest)
                }

                // On fallback the local request is still written to prefs, and useRemoteConfig is
                // reported as false.
                override fun onFallback() {
                    applyToPrefs(localRequest)
                    callback.onResult(false, localRequest)
                }
            })
        }


    }

    /**
     * Each nullable field is copied only when non-null, so a null leaves the stored preference as
     * it was. Support mode is the exception: it is always written, true only for the SUPPORT
     * provider.
     */
    private fun applyToPrefs(locationRequest: LocationRequest) {
        locationRequest.useWifi()?.let { prefs.isPositUseWifi = it }
        locationRequest.useBle()?.let { prefs.isPositUseBle = it }
        locationRequest.autoEnableBleDuringPositioning()?.let{ prefs.isAutoBluetooth = it }
        prefs.setSupportMode(locationRequest.indoorProvider == LocationRequest.IndoorProvider.SUPPORT)
        locationRequest.useGps()?.let { prefs.isPositUseGps = it }
        locationRequest.useGyro()?.let { prefs.isPositUseGyro = it }
        locationRequest.useCompass()?.let { prefs.isPositUseCompass = it }
        locationRequest.useBarometer()?.let { prefs.isPositUseBarometer = it }
        locationRequest.isIgnoreWifiThrottling?.let{ prefs.isIgnoreWifiThrottling = it }
        locationRequest.useLocationsCache()?.let { prefs.isUseLocationsCache = it }
        locationRequest.useForegroundService()?.let{ prefs.isUseForegroundService = it }
        locationRequest.useDeadReckoning()?.let { prefs.isUseDeadReckoning = it }
        locationRequest.routeAdjustment?.let {
            it.useRouteAdjustment()?.let { adjust -> prefs.isUseRouteAdjustment = adjust}
            it.distanceThreshold?.let {dist -> prefs.setRouteDistanceThreshold(dist.toFloat())}
            it.angleDifferenceThreshold?.let {angle ->prefs.setRouteAngleThreshold(angle.toFloat())}
        }
        locationRequest.smallestDisplacement?.let { prefs.smallestDisplacement = it.toFloat() }
        // Integer division truncates, so 2500 becomes 2 and anything below 1000 becomes 0.
        locationRequest.interval?.let { prefs.updatesInterval = it.toInt() / 1000 }
        locationRequest.realtimeUpdateInterval?.let { prefs.realtimeUpdateInterval = it }
        locationRequest.useBatterySaver()?.let{ prefs.isBatterySaver = it }
        locationRequest.useGlobalLocation()?.let { prefs.isGlobalPositioning = it }
        val options = locationRequest.outdoorLocationOptions
        options.buildingDetector?.let{prefs.buildingDetector = it}
        options.centerPositionInBuildingDuringTransition()?.let{ prefs.isPreferPreliminaryIndoorLocation = it }
        options.isOutdoorPositionsEnabled()?.let { prefs.setOpenSkyDetector(it) }
        // Truncation happens before the conversion to Double, so 1500 gives 1.0, not 1.5.
        options.computeInterval?.let { prefs.computeInterval = (it.toInt() /1000).toDouble() }
        options.updateInterval?.let { prefs.updateInterval = (it.toInt() /1000).toDouble() }
        options.averageSnrThreshold?.let { prefs.minimumSnr = it.toFloat() }
    }


}
