/*
 * Runs one location request at a time. Starting a request clears the entered geofences, starts the
 * service and the location stream, and sends the start command. Stopping clears `request` before
 * the service stops. `request` is the shared gate: the dispatcher drops locations and the sensor
 * receiver drops statuses while it is null, and a missing-permission or disabled-location error
 * clears it. A parameter update waits in `pendingUpdates` until an answer broadcast carries its
 * route id, and only then replaces the running request. The geofence state (`geofenceBuilding`,
 * `polygons`, `entered`) is rebuilt whenever a location's building differs from the last one seen.
 */
package es.zaltaren.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.ExternalLocation
import es.zaltaren.sdk.location.GeofenceListener
import es.zaltaren.sdk.location.LegacyZaltarenLocationService
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationManager
import es.zaltaren.sdk.location.LocationParametersUpdate
import es.zaltaren.sdk.location.LocationParametersUpdateListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.utils.Handler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import org.locationtech.jts.geom.Polygon

/**
 * The SDK's location manager. A request runs in [LegacyZaltarenLocationService], started by its
 * command broadcast, which runs the [PositioningEngine]; its statuses, locations and errors, and the
 * sensors' statuses ([SensorErrorBroadcaster]), come back as local broadcasts and go to the
 * listeners on the main thread. Each location of a building is also checked against the
 * geofences of its floor: the geofence listener hears of those entered and of those left. The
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

    /**
     * A dispatch loops over a snapshot, so listeners may be added or removed during it; adding the
     * same listener twice keeps a single copy.
     */
    private val listeners = CopyOnWriteArraySet<LocationListener>()
    private var geofenceListener: GeofenceListener? = null
    private val broadcastManager = LocalBroadcastManager.getInstance(context)
    private val service = LegacyZaltarenLocationService(context)
    /**
     * Keyed by the update's route id, which the answer broadcast carries as its identifier; a
     * later update with the same route id replaces the waiting entry.
     */
    private val pendingUpdates = ConcurrentHashMap<Int, Triple<LocationParametersUpdate, LocationParametersUpdateListener, LocationRequest>>()

    private val geometry = GeometryHolder()
    /**
     * The building whose geofences `polygons` holds or is fetching. It is set back to null after a
     * failed fetch, so the next location of that building fetches again.
     */
    private var geofenceBuilding: String? = null
    private var polygons: Map<Geofence, Polygon> = emptyMap()
    /**
     * The geofences that held the previous location; each new location's set is diffed against it.
     */
    private var entered: Set<Geofence> = emptySet()

    /**
     * Non-null exactly while a request runs; `isRunning` and the receivers read it, and the error
     * receiver can clear it.
     */
    @Volatile
    private var request: LocationRequest? = null

    /**
     * Hands what the service and the sensors tell on to the listeners, while a request runs.
     */
    private val dispatcher = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Locations that arrive before a start or after a stop go nowhere: not to the stream,
            // the listeners or the geofence check.
            if (request == null) return
            locationStream.publish(location)
            for (listener in listeners) listener.onLocationChanged(location)
            checkGeofences(location)
        }

        override fun onStatusChanged(status: LocationStatus) {
            for (listener in listeners) listener.onStatusChanged(status)
        }

        override fun onError(error: Error) {
            for (listener in listeners) listener.onError(error)
        }
    }

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no command gets ACTION_INVALID and matches neither branch. The
            // location receiver registered on the same action also gets these broadcasts.
            when (intent.getIntExtra("command", LegacyZaltarenLocationService.ACTION_INVALID)) {
                LegacyZaltarenLocationService.CALLER_STATUS_COMMAND ->
                    dispatcher.onStatusChanged(STATUSES[intent.getIntExtra("status", 0)])
                LegacyZaltarenLocationService.CALLER_ERROR_COMMAND -> {
                    // An error command with no error attached is ignored.
                    val error = intent.getParcelableExtra<Error>("error") ?: return
                    // The service stops itself when it cannot start.
                    if (error.code == LocationManager.Code.MISSING_LOCATION_PERMISSION || error.code == LocationManager.Code.LOCATION_DISABLED) {
                        // With the request cleared, later locations are dropped and a new
                        // requestLocationUpdates does not call removeUpdates first.
                        request = null
                    }
                    dispatcher.onError(error)
                }
            }
        }
    }

    private val sensorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Sensor errors reach the listeners whether or not a request runs; only sensor
            // statuses are gated.
            intent.getParcelableExtra<Error>("es.zaltaren.sdk.utils.error.EXTRA_LOCATION_ERROR")?.let { dispatcher.onError(it) }
            (intent.getSerializableExtra("es.zaltaren.sdk.utils.error.EXTRA_LOCATION_STATUS") as LocationStatus?)?.let {
                if (request != null) dispatcher.onStatusChanged(it)
            }
        }
    }

    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Removing the entry takes it once, so a second answer with the same identifier, or
            // one with no matching entry, returns here.
            val (update, listener, updated) = pendingUpdates.remove(intent.getIntExtra(InternalBroadcaster.EXTRA_UPDATE_IDENTIFIER, 0)) ?: return
            if (intent.getBooleanExtra(InternalBroadcaster.EXTRA_UPDATE_RESULT, false)) {
                // The updated request replaces the current one only while running, so an answer
                // that comes after removeUpdates does not make isRunning true again.
                if (request != null) request = updated
                listener.onApplied(update)
            } else {
                listener.onError(intent.getParcelableExtra(InternalBroadcaster.EXTRA_UPDATE_ERROR)!!)
            }
        }
    }

    init {
        // Sensor errors travel through this same local manager, where sensorReceiver hears them.
        SensorErrorBroadcaster.broadcastManager = broadcastManager
        broadcastManager.registerReceiver(LocationBroadcastReceiver(dispatcher), IntentFilter("taskExecuted"))
        broadcastManager.registerReceiver(statusReceiver, IntentFilter("taskExecuted"))
        broadcastManager.registerReceiver(sensorReceiver, IntentFilter("es.zaltaren.sdk.utils.error.ACTION_SENSOR_ERROR"))
        broadcastManager.registerReceiver(updateReceiver, IntentFilter(InternalBroadcaster.ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE))
    }

    override fun requestLocationUpdates(locationRequest: LocationRequest, listener: LocationListener) {
        addLocationListener(listener)
        requestLocationUpdates(locationRequest)
    }

    override fun requestLocationUpdates(locationRequest: LocationRequest) {
        // Only one request runs: the old one stops first. Only `entered` is reset, so the polygons
        // of the same building stay in use.
        if (isRunning) removeUpdates()
        // Set before the service starts, so the dispatcher already accepts the first locations.
        request = locationRequest
        entered = emptySet()
        service.start(locationRequest)
        broadcastManager.sendBroadcast(Intent("fromActivityToServiceCommIntent")
            .putExtra("command", LegacyZaltarenLocationService.ACTION_START_POSITIONING)
            .putExtra("sessionId", System.currentTimeMillis()))
        locationStream.start(locationRequest)
    }

    override fun removeUpdates(listener: LocationListener) {
        // A listener still registered hears the stop (STOPPED) as the others do, and nothing after it.
        if (listeners.remove(listener) && isRunning) listener.onStatusChanged(LocationStatus.STOPPED)
        removeUpdates()
    }

    override fun removeUpdates() {
        // Does nothing when idle. The request is cleared before the service stops, so locations
        // that arrive late are dropped.
        if (request == null) return
        locationStream.stop()
        request = null
        service.stop()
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

    override fun sendGroundTruth(x: Float, y: Float, floor: Int): Boolean = positioningEngine.sendGroundTruth(x, y, floor)

    override fun addExternalLocation(externalLocation: ExternalLocation) {
        positioningEngine.addExternalLocation(externalLocation)
    }

    /**
     * Sends the update (the request's building, route and route points) to the service, which
     * applies it while the user is in the building; the listener hears of the outcome.
     */
    override fun updateLocationParameters(update: LocationParametersUpdate, listener: LocationParametersUpdateListener) {
        // `request` is read once into a local, because a receiver can clear it between a null
        // check and its use.
        val current = request
        if (current == null) {
            listener.onError(createLocationError(LocationManager.Code.CONFIGURATION_ERROR, "Location updates are not running"))
            return
        }
        // The update is built on a copy of the running request; its building changes only when the
        // update names one.
        val builder = LocationRequest.Builder(current)
            .locationDelimitedByRoute(update.isLocationDelimitedByRoute)
            .routeId(update.routeId)
        update.buildingIdentifier?.let { builder.buildingIdentifier(it) }
        builder.addRoutePoints(update.routePoints)
        val updated = builder.build()
        // The service answers on ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE, and updateReceiver
        // completes this entry.
        pendingUpdates[update.routeId] = Triple(update, listener, updated)
        broadcastManager.sendBroadcast(Intent("updateLocationRequestIntent").putExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST", updated))
    }

    /**
     * The geofences of the location's floor that contain it: those not in before are entered,
     * those in before and no more are left. A building's geofences are fetched at its first
     * location.
     */
    private fun checkGeofences(location: Location) {
        val building = location.buildingIdentifier
        // Example: the locations move from building A to building B. A's entered geofences are
        // reported as exited, `polygons` is emptied, and B's geofences are fetched; until they
        // arrive, no geofence of B counts as entered.
        if (building != geofenceBuilding) {
            geofenceBuilding = building
            polygons = emptyMap()
            val left = entered
            entered = emptySet()
            if (left.isNotEmpty()) geofenceListener?.onExitedGeofences(ArrayList(left))
            val sessionBuilding = SdkState.session.building
            // Geofences are fetched only for the session's building. For any other building
            // `polygons` stays empty until the building changes.
            if (sessionBuilding != null && sessionBuilding.identifier == building) {
                ZaltarenSdk.communicationManager().fetchGeofencesFromBuilding(sessionBuilding, object : Handler<List<Geofence>> {
                    override fun onSuccess(geofences: List<Geofence>) {
                        // A response for a building the user has since left is discarded.
                        if (geofenceBuilding == building) {
                            // Geofences with fewer than three points are skipped, since they
                            // cannot form a polygon.
                            polygons = geofences.filter { it.polygonPoints.size >= 3 }.associateWith { toPolygon(it) }
                        }
                    }

                    override fun onFailure(error: Error) {
                        // Clearing the building makes the next location of that building try the
                        // fetch again.
                        if (geofenceBuilding == building) geofenceBuilding = null
                    }
                })
            }
        }
        val point = geometry.geometryFactory.createPoint(
            org.locationtech.jts.geom.Coordinate(location.cartesianCoordinate.x, location.cartesianCoordinate.y))
        // A geofence counts only on the location's floor; covers also counts a point on the
        // boundary as inside.
        val inside = polygons.filter { (geofence, polygon) ->
            geofence.floorIdentifier == location.floorIdentifier && polygon.covers(point)
        }.keys
        // Example: entered {A, B} and inside {B, C} give exited {A} and newlyEntered {C}.
        val exited = entered - inside
        val newlyEntered = inside - entered
        // Updated even with no listener set, so a listener set later hears only changes made after
        // that.
        entered = inside
        val listener = geofenceListener ?: return
        // Exits are reported before entries.
        if (exited.isNotEmpty()) listener.onExitedGeofences(ArrayList(exited))
        if (newlyEntered.isNotEmpty()) listener.onEnteredGeofences(ArrayList(newlyEntered))
    }

    private fun toPolygon(geofence: Geofence): Polygon {
        val coordinates = geofence.polygonPoints.map {
            org.locationtech.jts.geom.Coordinate(it.cartesianCoordinate.x, it.cartesianCoordinate.y)
        }.toMutableList()
        // JTS needs a closed ring, so the first point is repeated at the end: p1, p2, p3 becomes
        // p1, p2, p3, p1.
        if (coordinates.isNotEmpty() && coordinates.first() != coordinates.last()) coordinates.add(coordinates.first())
        return geometry.geometryFactory.createPolygon(coordinates.toTypedArray())
    }

    /**
     * The service's status codes map by index: 0 to STOPPED, 1 to STARTING, 2 to CALCULATING, 3 to
     * USER_NOT_IN_BUILDING.
     */
    companion object {
        /**
         * The service's status codes (PositioningState's order) as statuses.
         */
        private val STATUSES = arrayOf(LocationStatus.STOPPED, LocationStatus.STARTING, LocationStatus.CALCULATING,
            LocationStatus.USER_NOT_IN_BUILDING)
    }
}
