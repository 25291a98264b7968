package es.zaltaren.wayfinding.actions;

/**
 * Every method defaults to a no-op; override only the events needed.
 */
public interface ActionsCallback {

    /**
     * Called when the action starts.
     */
    default void onActionStarted() {
    }

    /**
     * Called when the action is concluded.
     */
    default void onActionConcluded() {
    }

    /**
     * Called when the action is canceled.
     */
    default void onActionCanceled() {
    }

}
