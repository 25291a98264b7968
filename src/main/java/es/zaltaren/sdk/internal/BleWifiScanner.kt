package es.zaltaren.sdk.internal

/**
 * The device's Wi-Fi and BLE scans, handed to the listeners it holds.
 */
interface BleWifiScanner {

    /**
     * Receives each Wi-Fi and BLE scan.
     */
    interface ScanListener {
        fun onWifiScan(wifiData: WifiData)

        fun onBleScan(bleData: BeaconData)
    }

    fun addScanListener(listener: ScanListener)

    fun removeScanListener(listener: ScanListener)
}
