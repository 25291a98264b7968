package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location

/**
 * A location of this device kept until it is uploaded to the realtime service, under an identifier.
 */
class StoredLocation(
    @JvmField val identifier: String,
    @JvmField val timestamp: Long,
    @JvmField val location: Location,
    @JvmField val beaconKey: String?
)
