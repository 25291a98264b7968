/*
 * Matches Wi-Fi scans to a text query by BSSID, SSID or id, ignoring case, and can keep only scans
 * with allowed ids.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.internal.debug.sensor.WifiScan

internal class WifiScanFilter: SearchFilter<WifiScan>() {

    var allowedIds: Set<String> = hashSetOf()

    override fun matches(
        item: WifiScan,
        query: String
    ): Boolean =
        item.bssid.lowercase().contains(query.lowercase()) ||
                item.ssid.lowercase().contains(query.lowercase()) ||
                item.id.toString().contains(query.lowercase())

    /**
     * Ids are compared as strings, and an empty set keeps nothing.
     */
    fun filterByAllowedIds(elements: List<WifiScan>): List<WifiScan> =
        super.filter(elements).filter { allowedIds.contains(it.id.toString()) }
}
