package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.directions.Route

/**
 * What the SDK knows of this device's positioning session: the device and the route being
 * navigated, whose path goes with the session's messages.
 */
class DeviceSession(@JvmField val deviceId: Long) {
    @JvmField
    @Volatile
    var route: Route? = null
}
