/*
 * Callback interface that receives real-time data updates one at a time.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.realtime.RealTimeData;

public interface OnRealtimeDataChangeListener {
    void onRealTimeData(RealTimeData realTimeData);
}
