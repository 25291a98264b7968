/*
 * Binds the generic scans list to Wi-Fi results by supplying a Wi-Fi-specific sorted adapter,
 * which receives this fragment as its listener.
 */
package es.zaltaren.maps.library.domain.scansinfo.common

import es.zaltaren.maps.internal.SortedItemAdapter
import es.zaltaren.maps.internal.WifiScanAdapter
import es.zaltaren.maps.internal.WifiScanListener
import es.zaltaren.sdk.internal.debug.sensor.WifiScan

class WifiScansFragment : ScansFragment<WifiScan>(),
    WifiScanListener {
    override fun createAdapter(): SortedItemAdapter<WifiScan, *> {
        return WifiScanAdapter(this)
    }
}
