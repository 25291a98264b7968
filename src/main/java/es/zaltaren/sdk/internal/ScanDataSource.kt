package es.zaltaren.sdk.internal

import android.content.Context

/**
 * The source of the device's Wi-Fi and BLE scans that the positioning and its processors read.
 */
class ScanDataSource(@JvmField val context: Context)
