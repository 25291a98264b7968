/*
 * Keeps a process-wide list of listeners and passes beacon and Wi-Fi scan lists, received as local
 * broadcasts, to each listener. init must be called first, because registering receivers uses the
 * stored LocalBroadcastManager. Receivers are registered when the first listener arrives and
 * unregistered when the last one leaves.
 */
package es.zaltaren.maps.library.domain.scansinfo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.internal.debug.sensor.WifiScan
import kotlin.jvm.JvmStatic

object ScansRepository {

    interface ScanListener {
        fun onBeaconScansReceived(beaconScans: List<BeaconScan>)
        fun onWifiScansReceived(wifiScans: List<WifiScan>)
    }

    /**
     * Accessing this before init throws UninitializedPropertyAccessException, which would happen
     * on the first addListener.
     */
    private lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Duplicates are kept. A listener added twice is notified twice per broadcast and needs two
     * removeListener calls before it is gone.
     */
    private val listeners: MutableList<ScanListener> = mutableListOf()

    private val beaconsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without this extra gives null, and then no listener is called.
            val beaconScans = intent.getParcelableArrayListExtra<BeaconScan>("es.zaltaren.sdk.internal.debug.sensor.EXTRA_SCANNED_BEACONS")
            beaconScans?.let {
                // Iterating over a copy lets a listener add or remove itself during the callback
                // without changing the list being looped over.
                listeners.toList().forEach { listener -> listener.onBeaconScansReceived(beaconScans) }
            }
        }
    }

    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wifiScans = intent.getParcelableArrayListExtra<WifiScan>("es.zaltaren.sdk.internal.debug.sensor.EXTRA_SCANNED_APS")
            wifiScans?.let {
                listeners.toList().forEach { listener -> listener.onWifiScansReceived(wifiScans) }
            }
        }
    }

    @JvmStatic
    fun init(broadcastManager: LocalBroadcastManager) {
        this.broadcastManager = broadcastManager
    }

    fun addListener(listener: ScanListener) {
        if (listeners.add(listener)) {
            startReceiversIfNeeded()
        }
    }

    private fun startReceiversIfNeeded() {
        // The check runs right after a successful add, so a size of 1 means 0 went to 1 and
        // receivers are registered. Going from 1 to 2 registers nothing.
        if (listeners.size == 1) {
            registerReceivers()
        }
    }

    fun removeListener(listener: ScanListener) {
        if (listeners.remove(listener)) {
            stopReceiversIfNeeded()
        }
    }

    private fun stopReceiversIfNeeded() {
        // Receivers are dropped only when the last listener is removed. Failed removals never get
        // here.
        if (listeners.isEmpty())
            unregisterReceivers()
    }

    private fun registerReceivers() {
        // Each action is paired with the extra key its receiver reads.
        broadcastManager.registerReceiver(beaconsReceiver, IntentFilter("es.zaltaren.sdk.internal.debug.sensor.ACTION_SCANNED_BEACONS"))
        broadcastManager.registerReceiver(wifiReceiver, IntentFilter("es.zaltaren.sdk.internal.debug.sensor.ACTION_SCANNED_APS"))
    }

    private fun unregisterReceivers() {
        broadcastManager.unregisterReceiver(beaconsReceiver)
        broadcastManager.unregisterReceiver(wifiReceiver)
    }
}
