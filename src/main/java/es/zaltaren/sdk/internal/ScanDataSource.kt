/*
 * Polls Wi-Fi scans on the main thread while started. A runnable asks the WifiManager for a scan
 * and posts itself again, and a receiver takes each batch of results with the time of receipt and
 * hands it to the listeners and the scan broadcaster. start, stop and the runnable all check the
 * running flag under the object's lock, so a stopped source schedules nothing more.
 */
package es.zaltaren.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import es.zaltaren.sdk.internal.debug.sensor.WifiScansBroadcaster

/**
 * The source of the device's Wi-Fi scans that the positioning reads: while started it asks for a
 * scan every [SCAN_INTERVAL_MS] and hands each result to the sensor hub's listeners and to the
 * debug screens ([WifiScansBroadcaster]).
 */
class ScanDataSource(@JvmField val context: Context) {

    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val now = System.currentTimeMillis()
            // A null result list ends the callback, and nothing is sent.
            val results = wifiManager.scanResults ?: return
            val data = WifiData(now, results)
            for (listener in NoopLogger.instance.listeners) listener.onWifiData(data)
            WifiScansBroadcaster(SdkState.broadcaster).broadcast(now, results)
        }
    }

    private val scan = object : Runnable {
        override fun run() {
            synchronized(this@ScanDataSource) {
                // A run that began before stop took the lock sees running as false and does not
                // post again.
                if (!running) return
                wifiManager.startScan()
                handler.postDelayed(this, SCAN_INTERVAL_MS)
            }
        }
    }

    @Synchronized
    fun start() {
        if (running) return
        running = true
        // The receiver is registered before the first scan is posted, so the first results are
        // caught. The running checks keep registering and unregistering paired.
        context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        handler.post(scan)
    }

    @Synchronized
    fun stop() {
        if (!running) return
        running = false
        handler.removeCallbacks(scan)
        context.unregisterReceiver(receiver)
    }

    companion object {
        /**
         * This is the delay between one scan request and the next; it does not wait for the
         * results to arrive.
         */
        const val SCAN_INTERVAL_MS = 4000L
    }
}
