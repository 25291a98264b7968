package es.zaltaren.sdk.internal

import android.net.wifi.ScanResult

/**
 * A Wi-Fi scan of the device, as [NoopLogger.SensorDataListener]s receive it.
 */
class WifiData(timestamp: Long, results: List<ScanResult>) : WifiScanData(timestamp, results)
