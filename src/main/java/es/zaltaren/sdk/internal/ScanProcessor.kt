package es.zaltaren.sdk.internal

/**
 * A step that the device's scans go through before positioning.
 */
interface ScanProcessor

/**
 * The scan processors, run in order.
 */
class ProcessorChain {
    @JvmField
    val processors: MutableList<ScanProcessor> = ArrayList()
}

/**
 * The first step of every scan.
 */
class BasicScanProcessor : ScanProcessor

/**
 * The step of the Wi-Fi scans of a [ScanDataSource].
 */
class WifiProcessor(@JvmField val source: ScanDataSource) : ScanProcessor

/**
 * The step of the BLE scans of a [ScanDataSource].
 */
class BeaconProcessor(@JvmField val source: ScanDataSource) : ScanProcessor
