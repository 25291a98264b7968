package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.location.Location
import java.util.UUID

/**
 * The stream of the device's locations that goes to the realtime service through its uploader,
 * whose uploads run on the SDK's worker: each published location is kept in the uploader's
 * database under this device's id until a running request's realtime interval uploads it.
 */
class ThreadedLocationSource(@JvmField val uploader: LocationUploader) {

    init {
        uploader.database = LocationDatabase()
    }

    /**
     * Uploads every realtime interval of the request; NEVER uploads nothing.
     */
    fun start(request: LocationRequest) {
        stop()
        val interval = request.realtimeUpdateInterval ?: return
        if (interval.interval > 0) {
            uploader.updateInterval = interval
            uploader.scheduleRepeatingUpdate()
        }
    }

    fun stop() {
        synchronized(uploader) {
            uploader.updateTask?.let { uploader.handler.removeCallbacks(it) }
        }
    }

    fun publish(location: Location) {
        val own = Location.Builder(location).deviceId(ZaltarenSdk.deviceID.toString()).build()
        uploader.database.insert(StoredLocation(UUID.randomUUID().toString(), own.time, own, null))
    }
}
