package es.zaltaren.sdk.internal

/**
 * A stored location waiting for upload, named by its beacon or, without one, by its identifier.
 */
class PendingUpdate(private val storedLocation: StoredLocation) : ScanRecord {

    fun getStoredLocation(): StoredLocation = storedLocation

    override fun entry(): ScanRecord.Entry = ScanRecord.Entry(
        storedLocation.beaconKey?.let { ScanRecord.Primary(it) },
        ScanRecord.Fallback(storedLocation.identifier)
    )
}
