/*
 * Receives sensor scan data for debugging: batches of Wi-Fi and beacon scans, their counters and
 * availability, and changes to the filter list and the selected filters.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan;
import es.zaltaren.sdk.internal.debug.sensor.WifiScan;

import java.util.List;
import java.util.Set;

public interface ScanListener {

    void onFilterChanged(List<String> filters, Set<String> selected);

    void onWifiScanStatus(int count, int updates, boolean available);

    void onWifiScan(List<? extends WifiScan> events);

    void onBeaconScanStatus(int count, int updates, boolean available);

    void onBeaconScan(List<? extends BeaconScan> eventList);
}
