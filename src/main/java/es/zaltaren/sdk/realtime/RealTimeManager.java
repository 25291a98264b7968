package es.zaltaren.sdk.realtime;

/**
 * Polls the dashboard for the locations of the devices positioning in a building.
 */
public interface RealTimeManager {

    void requestRealTimeUpdates(RealTimeRequest request, RealTimeListener listener);

    void removeRealTimeUpdates();
}
