/*
 * Runnable that broadcasts USER_NOT_IN_BUILDING, then posts the tracker's current pendingCheck on
 * the tracker's handler after delayMs.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.LocationStatus;

public class DelayedCheckTask implements Runnable {
    public final MotionStateTracker owner;
    public final int delayMs;
    public DelayedCheckTask(MotionStateTracker owner, int delayMs) {
        this.owner = owner;
        this.delayMs = delayMs;
    }
    @Override
    public void run() {
        SensorErrorBroadcaster.broadcastStatus(LocationStatus.USER_NOT_IN_BUILDING);
        // pendingCheck is read when run executes, not at construction, so whatever check the
        // tracker holds at that moment is the one scheduled.
        owner.handler.postDelayed(owner.pendingCheck, delayMs);
    }
}
