package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.util.CoordinateConverter
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.v1.nat.NativePedometer

/**
 * Receives the native pedometer's poses (NativePedometer.receivePose) between the engine's
 * locations, for [locationProvider], whose locations go to [locationListener].
 */
class PoseHandler(@JvmField val locationProvider: PedometerLocationProvider, @JvmField val pedometer: NativePedometer?) :
    NativePedometer.PoseListener {
    @JvmField
    var lastPoseTimestamp: Long = 0

    @JvmField
    @Volatile
    var locationListener: LocationListener? = null
}

/**
 * The locations of the pedometer's poses: each moves the engine's last location of the building
 * ([coordinateConverter]) while [running].
 */
class PedometerLocationProvider(@JvmField val coordinateConverter: CoordinateConverter) {
    @JvmField
    @Volatile
    var running = false

    @JvmField
    @Volatile
    var lastLocation: Location? = null

    @JvmField
    var bearingCalibrated = false

    @JvmField
    var poseHandler: PoseHandler? = null

    fun updateLocation(location: Location) {
        lastLocation = location
        poseHandler?.locationListener?.onLocationChanged(location)
    }
}
