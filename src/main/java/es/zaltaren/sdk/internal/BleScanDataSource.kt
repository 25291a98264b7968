/*
 * Runs a self-rescheduling cycle on the main looper. Each cycle stops the previous scan, snapshots
 * and clears the beacons gathered since the last cycle, and reports the snapshot. It then starts a
 * new scan on whatever adapter is enabled at that moment. start and stop flip running, and stop
 * tears the scan down.
 */
package es.zaltaren.sdk.internal

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import es.zaltaren.sdk.internal.debug.sensor.BleScansBroadcaster
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator

/**
 * The source of the device's Bluetooth beacon scans that the positioning reads: while started and
 * Bluetooth is on it scans in cycles of [SCAN_PERIOD_MS], reads the iBeacon advertisements heard
 * with altbeacon's parser and hands each cycle's beacons (the latest of each device) to the sensor
 * hub's listeners and to the debug screens ([BleScansBroadcaster]).
 */
class BleScanDataSource(@JvmField val context: Context) {

    /**
     * Built once from IBEACON_LAYOUT; an advertisement that doesn't fit the layout parses to null
     * and is skipped.
     */
    private val parser = BeaconParser().setBeaconLayout(IBEACON_LAYOUT)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by device address, so a device heard several times in one cycle keeps only its latest
     * reading. LinkedHashMap keeps the position at which each device was first heard.
     */
    private val beacons = LinkedHashMap<String, Beacon>()
    private var scanner: BluetoothLeScanner? = null
    private var running = false

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results without a scan record carry nothing to parse and are dropped.
            val bytes = result.scanRecord?.bytes ?: return
            parser.fromScanData(bytes, result.rssi, result.device, System.currentTimeMillis())?.let { beacons[result.device.address] = it }
        }
    }

    private val cycle = object : Runnable {
        override fun run() {
            // Same monitor as the @Synchronized start and stop, so stop cannot run halfway through
            // a cycle.
            synchronized(this@BleScanDataSource) {
                // A cycle that had already begun when stop cleared running ends here without
                // scanning or rescheduling.
                if (!running) return
                // Right after start the scanner is still null, so the first cycle reports nothing
                // and only starts scanning.
                scanner?.let {
                    try {
                        // stopScan can throw IllegalStateException when Bluetooth was switched off
                        // meanwhile; it is swallowed so the cycle goes on.
                        it.stopScan(callback)
                    } catch (e: IllegalStateException) {
                    }
                    val now = System.currentTimeMillis()
                    // Copied before clear so listeners and the broadcaster keep this cycle's
                    // beacons.
                    val data = BeaconData(now, ArrayList(beacons.values))
                    beacons.clear()
                    for (listener in NoopLogger.instance.listeners) listener.onBeaconData(data)
                    BleScansBroadcaster(SdkState.broadcaster).broadcast(now, data.scans.toList())
                }
                // Looked up again each cycle: with no adapter or Bluetooth off the scanner is null
                // and nothing scans, but the loop keeps polling. If Bluetooth is switched on
                // mid-run, scanning resumes within one SCAN_PERIOD_MS (1.1 s).
                scanner = BluetoothAdapter.getDefaultAdapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner
                scanner?.startScan(callback)
                handler.postDelayed(this, SCAN_PERIOD_MS)
            }
        }
    }

    @Synchronized
    fun start() {
        if (running) return
        running = true
        // Sets the process-wide altbeacon distance calculator only when none is set, so one set
        // elsewhere is kept.
        if (Beacon.getDistanceCalculator() == null) Beacon.setDistanceCalculator(ModelSpecificDistanceCalculator(context, null))
        handler.post(cycle)
    }

    @Synchronized
    fun stop() {
        if (!running) return
        running = false
        // Drops the queued next cycle. Clearing scanner and beacons below lets a later start begin
        // from the same empty state as the first one.
        handler.removeCallbacks(cycle)
        try {
            scanner?.stopScan(callback)
        } catch (e: IllegalStateException) {
        }
        scanner = null
        beacons.clear()
    }

    companion object {
        const val SCAN_PERIOD_MS = 1100L
        const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
    }
}
