package es.zaltaren.sdk.internal

/**
 * Detects the building the device is in from the access points of a scan: the building whose
 * stored access points ([ModelApsDao], from the buildings' calibration scans) hold most of the
 * scanned ones, or null when none is heard.
 */
class BuildingDetectorEngine(private val dao: ModelApsDao) {

    fun detectBuilding(payload: BleScanPayload): String? =
        payload.keys.mapNotNull { dao.buildingOf(payload.type, it) }
            .groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
}

/**
 * The access points of a scan: their keys (BSSIDs for "wifi", [beaconKey]s for "ble") and the type.
 */
class BleScanPayload(@JvmField val keys: List<String>, @JvmField val type: String)
