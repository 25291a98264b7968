/*
 * Maps two known beacon UUIDs to labels and builds a scan filter for each; any other UUID displays
 * as itself.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.model.location.BeaconFilter

internal fun getBeaconDisplayName(beaconScan: BeaconScan) : String =
    uuidToDisplayName(beaconScan.uuid)

/**
 * Matching is exact, so an upper-case form of a known UUID falls through and is returned
 * unchanged.
 */
internal fun uuidToDisplayName(uuid: String) : String =
    when (uuid) {
        "73697475-6d73-6974-756d-736974756d15" -> "Zaltaren"
        "f7826da6-4fa2-4e98-8024-bc5b71e0893e" -> "Kontakt"
        else -> uuid
    }

internal fun getBeaconFilters() : List<BeaconFilter> {
    val zaltarenFilter = BeaconFilter.Builder().uuid("73697475-6d73-6974-756d-736974756d15").build()
    val kontactFilter = BeaconFilter.Builder().uuid("f7826da6-4fa2-4e98-8024-bc5b71e0893e").build()
    return listOf(zaltarenFilter , kontactFilter)
}
