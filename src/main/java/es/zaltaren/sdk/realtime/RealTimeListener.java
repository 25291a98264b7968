package es.zaltaren.sdk.realtime;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.realtime.RealTimeData;

/**
 * Receives the locations of the other devices in a building each time they are polled.
 */
public interface RealTimeListener {

    void onUserLocations(RealTimeData data);

    void onError(Error error);
}
