/*
 * Turns Android ScanResult objects into WifiScan parcelables. The overrides give ScanBroadcaster
 * the access-point intent action, the extra key and the per-scan conversion.
 */
package es.zaltaren.sdk.internal.debug.sensor;

import android.net.wifi.ScanResult;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.InternalBroadcaster;
import es.zaltaren.sdk.internal.ScanBroadcaster;

public class WifiScansBroadcaster extends ScanBroadcaster {

    public static final String INTENT_ACTION = "es.zaltaren.sdk.internal.debug.sensor.ACTION_SCANNED_APS";
    public static final String INTENT_EXTRA = "es.zaltaren.sdk.internal.debug.sensor.EXTRA_SCANNED_APS";

    public WifiScansBroadcaster(InternalBroadcaster internalBroadcaster) {
        super(internalBroadcaster);
    }

    @Override
    public String getIntentAction() {
        return INTENT_ACTION;
    }

    @Override
    public String getIntentExtra() {
        return INTENT_EXTRA;
    }

    @Override
    public Parcelable createScan(long timestamp, Object scan) {
        // The scan object must be a ScanResult; anything else throws ClassCastException.
        ScanResult scanResult = (ScanResult) scan;
        // Only SSID, BSSID and the RSSI level in dBm are kept, and the timestamp comes from the
        // caller rather than from the ScanResult.
        return WifiScan.create(
                timestamp,
                scanResult.SSID,    // ssid
                scanResult.BSSID,   // bssid
                scanResult.level    // signal level
        );
    }

}
