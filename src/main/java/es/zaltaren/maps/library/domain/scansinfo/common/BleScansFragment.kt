/*
 * Binds the generic scans list to Bluetooth beacon results by supplying a beacon-specific sorted
 * adapter, which receives this fragment as its listener.
 */
package es.zaltaren.maps.library.domain.scansinfo.common

import es.zaltaren.maps.internal.BeaconScanListener
import es.zaltaren.maps.internal.BleScansAdapter
import es.zaltaren.maps.internal.SortedItemAdapter
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan

class BleScansFragment : ScansFragment<BeaconScan>(),
    BeaconScanListener {
    override fun createAdapter(): SortedItemAdapter<BeaconScan, *> {
        return BleScansAdapter(this)
    }
}
