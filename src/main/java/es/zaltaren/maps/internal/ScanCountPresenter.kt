/*
 * Forwards scan counts to a MapsView: between register and unregister, each beacon or Wi-Fi batch
 * from ScansRepository is reduced to its size and shown.
 */
package es.zaltaren.maps.internal

import es.zaltaren.maps.library.domain.scansinfo.ScansRepository
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.internal.debug.sensor.WifiScan

internal class ScanCountPresenter(private val view: MapsView) : ScansRepository.ScanListener {

    fun register() {
        ScansRepository.addListener(this)
    }

    fun unregister() {
        ScansRepository.removeListener(this)
    }

    override fun onBeaconScansReceived(bleScans: List<BeaconScan>) {
        view.showScannedBles(bleScans.size)
    }

    override fun onWifiScansReceived(wifiScans: List<WifiScan>) {
        view.showScannedWifis(wifiScans.size)
    }
}
