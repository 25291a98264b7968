package es.zaltaren.sdk.internal

import android.location.Location
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.v1.messages.Messages

/**
 * What the SDK knows of this device's positioning session: the device, the request and its
 * building with its floors, whether the user is in it, the route being navigated, whose path goes with the
 * session's messages, and what the session's messages already carried (the MACs whose names went
 * out, the time of each last reading sent).
 */
class DeviceSession(@JvmField val deviceId: Long) {
    @JvmField
    @Volatile
    var route: Route? = null

    @Volatile
    var locationRequest: LocationRequest? = null

    @Volatile
    var building: Building? = null

    @Volatile
    var floors: List<Floor> = emptyList()

    @JvmField
    @Volatile
    var timestampSession: Long = 0

    @JvmField
    @Volatile
    var userInsideBuilding = false

    @JvmField val sentWifiMacs: MutableSet<Long> = HashSet()
    @JvmField val sentBleMacs: MutableSet<Long> = HashSet()
    @JvmField var lastBleTimestamp: Long = 0
    @JvmField var lastMagnetometerTimestamp: Long = 0
    @JvmField var lastCompassTimestamp: Long = 0
    @JvmField var lastCoarseLocationTime: Long = 0
    @JvmField var lastGnssLocationTime: Long = 0
    @JvmField var lastBarometerTimestamp: Long = 0

    /**
     * Starts a session of the request with the given timestamp: nothing of an earlier one was sent.
     */
    fun start(request: LocationRequest, sessionTimestamp: Long) {
        locationRequest = request
        building = null
        floors = emptyList()
        userInsideBuilding = false
        timestampSession = sessionTimestamp
        sentWifiMacs.clear()
        sentBleMacs.clear()
        lastBleTimestamp = 0
        lastMagnetometerTimestamp = 0
        lastCompassTimestamp = 0
        lastCoarseLocationTime = 0
        lastGnssLocationTime = 0
        lastBarometerTimestamp = 0
    }

    fun isUserInsideBuilding(): Boolean = userInsideBuilding

    /**
     * A message of this session: now, the device, the building and the session's timestamp.
     */
    fun newMessageBuilder(): Messages.ZaltarenMessage.Builder {
        val builder = Messages.ZaltarenMessage.newBuilder()
            .setTimestamp(System.currentTimeMillis())
            .setMac(DeviceIdProvider.macAddress(SdkState.context))
            .setTimestampSession(timestampSession)
        building?.identifier?.toIntOrNull()?.let { builder.buildingId = it }
        return builder
    }

    /**
     * A platform location as the engine reads it.
     */
    fun toLocationReading(location: Location): LocationUpdate = LocationUpdate.newBuilder()
        .setPosition(GeoPosition.newBuilder().setLatitude(location.latitude).setLongitude(location.longitude)
            .setAccuracy(location.accuracy))
        .setTime(location.time)
        .build()

    /**
     * How the altimeter saw the height change, by ordinal.
     */
    enum class AltitudeChange { WITHOUT_CHANGE, UP, DOWN }
}
