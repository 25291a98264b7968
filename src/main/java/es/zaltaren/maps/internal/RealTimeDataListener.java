/*
 * Receiver for raw RealTimeData updates from the real-time presenter.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.realtime.RealTimeData;

public interface RealTimeDataListener {

    void onRealTimeData(RealTimeData data);
}
