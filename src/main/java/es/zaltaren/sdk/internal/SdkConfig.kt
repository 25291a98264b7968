package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationRequest

/**
 * The SDK's fixed settings of the device and its positioning, and the motion mode of the session
 * that runs.
 */
object SdkConfig {

    @JvmStatic
    val instance: SdkConfig
        get() = this

    /**
     * Whether the device scans Wi-Fi with a random (virtual) MAC address.
     */
    @JvmField
    var virtualMacSupport = false

    /**
     * The motion mode of a request that gives none.
     */
    val defaultMotionMode = LocationRequest.MotionMode.BY_FOOT

    /**
     * The motion mode of the session that runs.
     */
    @JvmField
    @Volatile
    var motionMode = defaultMotionMode

    /**
     * Whether the engine is to read the barometer's floor changes.
     */
    val useBarometer = true

    /**
     * Whether the pedometer tells the phone in the hand from the light sensor (a pocket is dark).
     */
    @JvmField
    var phoneInHandEnabled = true

    /**
     * Whether the pedometer takes the device's own accelerometer.
     */
    @JvmStatic
    fun sensorConfig(): Boolean = true
}
