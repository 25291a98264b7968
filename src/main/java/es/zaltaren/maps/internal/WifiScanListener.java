/*
 * Scan view specialised to Wi-Fi scans, adding no methods of its own.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.internal.debug.sensor.WifiScan;

public interface WifiScanListener extends ScansView<WifiScan> {
}
