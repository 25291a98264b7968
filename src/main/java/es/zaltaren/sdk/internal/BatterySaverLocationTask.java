/*
 * Re-publishes a stored location and keeps its tracker's periodic check going. Each run publishes
 * a copy stamped with the current time, but only while the tracker is enabled and realtime updates
 * aren't NEVER. It then saves the location to the tracker's repository and re-posts the tracker's
 * pendingCheck on its handler after delayMillis.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;

/**
 * A task whose sole purpose is to publish a new location update for an ongoing location request.
 */
public class BatterySaverLocationTask implements Runnable {

    public final MotionStateTracker owner;
    public final Location location;
    public final int delayMillis;

    public BatterySaverLocationTask(MotionStateTracker tracker, Location location, int delayMillis) {
        this.owner = tracker;
        this.location = location;
        this.delayMillis = delayMillis;
    }

    @Override public void run() {
        final Location newTimestamp = new Location.Builder(location)
                .timestamp(System.currentTimeMillis()).build();

        Logger.log("BatterySaver: " + location, "time_measurement");

        if (owner.enabled &&
        !owner.locationRepository.locationRequest.getRealtimeUpdateInterval()
                .equals(LocationRequest.RealtimeUpdateInterval.NEVER))  {
            SdkState.locationStream.publish(newTimestamp);
        }
        // The repository gets the original location with its old timestamp, even when nothing was
        // published.
        owner.locationRepository.updateLocation(location);
        // Reschedule the owner's pending check
        owner.handler.postDelayed(owner.pendingCheck, delayMillis);
    }
}
