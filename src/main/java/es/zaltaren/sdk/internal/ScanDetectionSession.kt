/*
 * Buffers WiFi and BLE scan results while a detection callback is set. After each batch it
 * launches a coroutine on its own scope that asks the detector for a building. Setting the
 * callback from null registers the scan listener, and stop removes the listener and clears the
 * callback; the BLE coroutine calls stop once a building id comes back.
 */
package es.zaltaren.sdk.internal

import android.net.wifi.ScanResult
import es.zaltaren.sdk.location.OutdoorLocationOptions
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.altbeacon.beacon.Beacon

class ScanDetectionSession(
  private val buildingDetector: OutdoorLocationOptions.BuildingDetector,
  private val scanner: BleWifiScanner,
  val detector: BuildingDetectorEngine,
  private val logger: DetectionLogger?,
  coroutineContext: CoroutineContext
) : CoroutineScope {

    var callback: (DetectionCallback)? = null
      set(value) {
        // The listener is registered only on the null-to-non-null change, so replacing one
        // callback with another does not add it twice.
        if (value != null && field == null) scanner.addScanListener(scanListener)
        field = value
      }
    private val scope = CoroutineScope(coroutineContext)
    override val coroutineContext = scope.coroutineContext

    val wifiResults = CopyOnWriteArrayList<ScanResult>()
    val bleBeacons = CopyOnWriteArrayList<Beacon>()
    var scanCount = 0

    private val scanListener = object : BleWifiScanner.ScanListener {
      override fun onWifiScan(wifiData: WifiData) {
        // Scans that arrive with no callback are dropped. The captured local ties the launched
        // coroutine to the callback that was set at scan time.
        callback?.let { callback ->
          val results = wifiData.scans
          if (buildingDetector.useWifi()) {
            logger?.log("${results.size} wifi APs scanned")
            wifiResults.addAll(results)
            launch { WifiDetectionCoroutine(this@ScanDetectionSession, callback).run() }
          }
        }
      }

      override fun onBleScan(bleData: BeaconData) {
        callback?.let { callback ->
          val beacons = bleData.scans.toList()
          if (buildingDetector.useBle()) {
            logger?.log("${beacons.size} beacons scanned")
            // The beacon list is locked while the batch is added; BleBeaconsCoroutine reads and
            // clears the same list from coroutines.
            synchronized(bleBeacons) { bleBeacons.addAll(beacons) }
            scanCount += 1
            launch { BleBeaconsCoroutine(this@ScanDetectionSession, callback).run() }
          }
        }
      }
    }

  fun stop() {
    scanner.removeScanListener(scanListener)
    callback = null
  }

  interface DetectionCallback {
    fun onResult(buildingId: String)
  }
}
