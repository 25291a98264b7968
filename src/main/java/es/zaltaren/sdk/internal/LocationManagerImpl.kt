package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.ExternalLocation
import es.zaltaren.sdk.location.GeofenceListener
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationManager
import es.zaltaren.sdk.location.LocationParametersUpdate
import es.zaltaren.sdk.location.LocationParametersUpdateListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The SDK's location manager: while a request runs, its listeners get the device's locations
 * (the platform's fixes, in the request's building) and the status, on the main thread; the
 * locations also go to the realtime service through the location stream, at the request's realtime
 * interval.
 */
class LocationManagerImpl(
    @JvmField val positioningEngine: PositioningEngine,
    @JvmField val eventSender: EventSender,
    @JvmField val locationStream: ThreadedLocationSource,
    @JvmField val locationProvider: LocationProvider,
    @JvmField val processorChain: ProcessorChain,
    @JvmField val context: Context
) : LocationManager {

    private val listeners = CopyOnWriteArraySet<LocationListener>()
    private var geofenceListener: GeofenceListener? = null

    @Volatile
    private var request: LocationRequest? = null

    override fun requestLocationUpdates(locationRequest: LocationRequest, listener: LocationListener) {
        addLocationListener(listener)
        requestLocationUpdates(locationRequest)
    }

    override fun requestLocationUpdates(locationRequest: LocationRequest) {
        if (isRunning) removeUpdates()
        if (!locationProvider.hasPermission()) {
            notifyError(createLocationError(LocationManager.Code.MISSING_LOCATION_PERMISSION, "Missing location permission"))
            return
        }
        request = locationRequest
        notifyStatus(LocationStatus.STARTING)
        val started = locationProvider.start(locationRequest.interval.toLong()) { fix ->
            val current = request ?: return@start
            val point = Point(current.buildingIdentifier, Coordinate(fix.latitude, fix.longitude))
            val location = Location.Builder(fix.time, fix.provider ?: "GPS", point, fix.accuracy).build()
            locationStream.publish(location)
            for (listener in listeners) listener.onLocationChanged(location)
        }
        if (!started) {
            request = null
            notifyError(createLocationError(LocationManager.Code.LOCATION_DISABLED, "Location disabled"))
        } else {
            locationStream.start(locationRequest)
        }
    }

    override fun removeUpdates(listener: LocationListener) {
        removeLocationListener(listener)
        if (listeners.isEmpty()) removeUpdates()
    }

    override fun removeUpdates() {
        if (request == null) return
        locationProvider.stop()
        locationStream.stop()
        request = null
        notifyStatus(LocationStatus.STOPPED)
    }

    override fun addLocationListener(listener: LocationListener) {
        listeners.add(listener)
    }

    override fun removeLocationListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    override fun removeAllLocationListeners() {
        listeners.clear()
    }

    override fun setGeofenceListener(geofenceListener: GeofenceListener?) {
        this.geofenceListener = geofenceListener
    }

    override fun isRunning(): Boolean = request != null

    override fun getLocationRequest(): LocationRequest? = request

    /**
     * Ground truth feeds the indoor engine, which this manager does not run: nothing is sent.
     */
    override fun sendGroundTruth(x: Float, y: Float, floor: Int): Boolean = false

    /**
     * An external location is handed to the listeners as a location of its building and floor.
     */
    override fun addExternalLocation(externalLocation: ExternalLocation) {
        val point = Point(externalLocation.buildingId, externalLocation.floorId, externalLocation.latLng, null)
        val location = Location.Builder(System.currentTimeMillis(), "EXTERNAL", point, 0f).build()
        for (listener in listeners) listener.onLocationChanged(location)
    }

    /**
     * Applies the update to the running request (its building and route), restarting it.
     */
    override fun updateLocationParameters(update: LocationParametersUpdate, listener: LocationParametersUpdateListener) {
        val current = request
        if (current == null) {
            listener.onError(createLocationError(LocationManager.Code.CONFIGURATION_ERROR, "Location updates are not running"))
            return
        }
        val builder = LocationRequest.Builder(current)
            .locationDelimitedByRoute(update.isLocationDelimitedByRoute)
            .routeId(update.routeId)
        update.buildingIdentifier?.let { builder.buildingIdentifier(it) }
        builder.addRoutePoints(update.routePoints)
        requestLocationUpdates(builder.build())
        listener.onApplied(update)
    }

    private fun notifyStatus(status: LocationStatus) {
        for (listener in listeners) listener.onStatusChanged(status)
    }

    private fun notifyError(error: Error) {
        for (listener in listeners) listener.onError(error)
    }
}
