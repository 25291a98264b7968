package es.zaltaren.maps.internal

import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Location

/**
 * Notifies the listener when more than [minNeighbors] real-time users are
 * inside the geofence where the tracked user is.
 */
class GeofenceDistancingTracker(private val listener: CrowdedGeofenceListener) {

    private val geofenceFinder = GeofenceFinder()
    private var currentGeofence: Geofence? = null
    private var lastNotifiedMs: Long = 0

    /**
     * These geofences must already be filtered by floorIdentifier.
     */
    lateinit var floorIdGeofences: Map<String, List<Geofence>>

    /**
     * Set by the client
     */
    var recentLocations: List<Location> = ArrayList()

    /**
     * Set by the client
     */
    var minNeighbors: Int = 0

    private var candidateSinceMs: Long = 0L

    fun onLocationUpdate(location: Location) {
        // lastNotifiedMs starts at 0, so the first update is never blocked. After a notification,
        // updates are ignored for 60 s.
        if (System.currentTimeMillis() < lastNotifiedMs + COOLDOWN_MS) {
            // Not enough time since the latest notification.
            return
        }
        // Early returns here and below keep the debounce state. Only a count at or under the
        // threshold resets it.
        if (location.isOutdoor) {
            return
        }

        // floorIdGeofences must be set first, or reading this lateinit property throws.
        val floorGeofences = floorIdGeofences[location.floorIdentifier] ?: ArrayList()
        val geofence = geofenceFinder.findGeofence(location, floorGeofences) ?: return

        val realtimeLocations = recentLocations.filterByFloor(location.floorIdentifier)
        var entered = 0
        realtimeLocations.forEach {
            if (geofenceFinder.isInside(it.coordinate, geofence)) entered++
        }

        // Strictly greater: with minNeighbors = 2, three users are needed.
        if (entered > minNeighbors) {
            // The debounce restarts when the geofence changes or after a reset.
            if (candidateSinceMs == 0L || currentGeofence != geofence) {
                candidateSinceMs = System.currentTimeMillis()
            }
            currentGeofence = geofence
            // Example: crowding starts at t=0. The first update after t=5000 ms notifies, and the
            // next notification cannot come before about t=65 s.
            if (System.currentTimeMillis() > candidateSinceMs + DEBOUNCE_MS) {
                listener.onGeofenceEvent(geofence)
                candidateSinceMs = 0L
                lastNotifiedMs = System.currentTimeMillis()
            }
        } else {
            currentGeofence = null
            candidateSinceMs = 0L
        }
    }

    private fun List<Location>.filterByFloor(floorIdentifier: String) =
        filter { it.floorIdentifier == floorIdentifier }

    companion object {
        /** Need this much time with more than minNeighbors users to enter. */
        const val DEBOUNCE_MS = 5_000

        /** Minimum wait time after the last notification. */
        const val COOLDOWN_MS = 60_000

    }
}
