/*
 * Scan view specialised to beacon scans, adding no methods of its own.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan;

public interface BeaconScanListener extends ScansView<BeaconScan> {
}
