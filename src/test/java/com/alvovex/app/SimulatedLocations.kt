package com.alvovex.app

import android.Manifest
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.location.GeofenceListener
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationManager
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's location manager behind the SDK's simulation hook: the device stands in the middle of
 * the ground floor of building 1 of stubs/server, and the app's geofence listener is kept for the
 * test to call (the SDK's manager keeps it and calls it with nothing yet).
 */
class SimulatedLocations private constructor(sdk: LocationManager) : LocationManager by sdk {
    var geofences: GeofenceListener? = null
    private val listeners = mutableSetOf<LocationListener>()
    private var request: LocationRequest? = null
    private val here = Location.Builder(System.currentTimeMillis(), "GPS",
        Point("1", "11", Coordinate(40.4168, -3.7038), CartesianCoordinate(30.0, 20.0)), 2f).build()

    override fun setGeofenceListener(geofenceListener: GeofenceListener?) {
        geofences = geofenceListener
    }

    override fun requestLocationUpdates(locationRequest: LocationRequest, listener: LocationListener) {
        listeners += listener
        requestLocationUpdates(locationRequest)
    }

    override fun requestLocationUpdates(locationRequest: LocationRequest) {
        request = locationRequest
        listeners.forEach { it.onLocationChanged(here) }
    }

    /** Tells the listeners the device's location again, as positioning does every second. */
    fun tell() = listeners.toList().forEach { it.onLocationChanged(here) }

    override fun addLocationListener(listener: LocationListener) {
        listeners += listener
    }

    override fun removeLocationListener(listener: LocationListener) {
        listeners -= listener
    }

    override fun isRunning() = request != null

    override fun getLocationRequest() = request

    override fun removeUpdates() {
        request = null
    }

    companion object {
        /** Grants location, then puts the simulation in the SDK before the app starts. */
        fun install(): SimulatedLocations {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            ZaltarenSdk.init(app)
            return SimulatedLocations(ZaltarenSdk.locationManager()).also { ZaltarenSdk.setSimulatedLocationManager(it) }
        }
    }
}
