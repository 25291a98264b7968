/*
 * Narrows lists of beacon scans. The inherited filter runs first, and then scans are either
 * dropped by excluded UUID or kept only by allowed id. Text queries match against id, major,
 * minor, UUID and display label.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan

internal class BeaconScanFilter: SearchFilter<BeaconScan>() {

    /**
     * Entries must be lower case, because each scan's UUID is lowercased before the lookup; an
     * upper-case entry never excludes anything.
     */
    var excludedUuids: Set<String> = hashSetOf()
    var allowedIds: Set<String> = hashSetOf()

    override fun filter(elements: List<BeaconScan>): List<BeaconScan> =
        super.filter(elements).filter { !excludedUuids.contains(it.uuid.lowercase()) }

    /**
     * Matching on the display name lets a query such as "zaltaren" find beacons by the label from
     * uuidToDisplayName.
     */
    override fun matches(
        item: BeaconScan,
        query: String
    ): Boolean =
        item.id.toString().contains(query.lowercase()) ||
                item.major.toString().contains(query.lowercase()) ||
                item.minor.toString().contains(query.lowercase()) ||
                item.uuid.lowercase().contains(query.lowercase()) ||
                getBeaconDisplayName(item).lowercase().contains(query.lowercase())

    /**
     * An empty allowedIds set yields an empty list.
     */
    fun filterByAllowedIds(elements: List<BeaconScan>): List<BeaconScan> =
        super.filter(elements).filter { allowedIds.contains(it.id.toString()) }
}
