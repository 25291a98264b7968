/*
 * Turns AltBeacon Beacon objects into BeaconScan parcelables for broadcasting. The overrides give
 * ScanBroadcaster the beacon intent action, the extra key and the per-scan conversion.
 */
package es.zaltaren.sdk.internal.debug.sensor;

import android.os.Parcelable;

import es.zaltaren.sdk.internal.InternalBroadcaster;
import es.zaltaren.sdk.internal.ScanBroadcaster;

import org.altbeacon.beacon.Beacon;

public class BleScansBroadcaster extends ScanBroadcaster {

    public static final String INTENT_ACTION = "es.zaltaren.sdk.internal.debug.sensor.ACTION_SCANNED_BEACONS";
    public static final String INTENT_EXTRA = "es.zaltaren.sdk.internal.debug.sensor.EXTRA_SCANNED_BEACONS";

    public BleScansBroadcaster(InternalBroadcaster internalBroadcaster) {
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
        // The scan object must be a Beacon; anything else throws ClassCastException.
        Beacon beacon = (Beacon) scan;
        return BeaconScan.create(
                timestamp,
                beacon.getId1().toString(), // UUID
                beacon.getId2().toInt(),    // major
                beacon.getId3().toInt(),    // minor
                beacon.getRssi(),               // RSSI
                beacon.getTxPower(),            // TX power
                String.valueOf(beacon.getBeaconTypeCode()),
                beacon.getDistance(),           // distance
                beacon.getExtraDataFields().isEmpty()
                        ? -1
                        : (int) ((long) beacon.getExtraDataFields().get(0)) // battery level percent
        );
    }

}
