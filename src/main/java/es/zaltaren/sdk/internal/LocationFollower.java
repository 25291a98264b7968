package es.zaltaren.sdk.internal;

/**
 * A part that follows the locations of a positioning session (the battery saver's
 * {@link MotionStateTracker}).
 */
public interface LocationFollower {
}
