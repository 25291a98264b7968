package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.actions.ActionType;
import es.zaltaren.wayfinding.actions.ActionsCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionsManager {

    public final Map<ActionType, ActionsCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Listeners that asked for an actions interface before it could act, by interface.
     */
    public final Map<Class<?>, List<ResultCallback<?>>> pendingListeners = new ConcurrentHashMap<>();

    public static ActionsManager instance;

    public static ActionsManager getInstance() {
        if (instance == null) {
            instance = new ActionsManager();
        }
        return instance;
    }

    /**
     * Finishes the action's callback.
     */
    public void completeAction(ActionType actionType) {
        // remove returns what it removed, so the second null check covers a removal made between
        // get and remove.
        if (callbacks.get(actionType) != null) {
            ActionsCallback callback = callbacks.remove(actionType);
            if (callback != null) {
                callback.onActionConcluded();
            }
        }
    }

    /**
     * Starts the action, canceling a previous callback of the same action.
     */
    public void startAction(ActionType actionType, ActionsCallback callback) {
        if (callback == null) {
            return;
        }
        // A new callback cancels the earlier one for the same action; a null callback returns
        // early and leaves the running one in place.
        ActionsCallback previousCallback = callbacks.get(actionType);
        if (previousCallback != null) {
            previousCallback.onActionCanceled();
            new StringBuilder().append("Previous action ").append(previousCallback).append(" canceled.");
        }
        callback.onActionStarted();
        // Stored only after onActionStarted has returned.
        callbacks.put(actionType, callback);
    }

    /**
     * Hands the actions interface to the listener once the interface and everything it needs (the
     * map, the current building) exist; until then the listener waits for the next dispatch.
     */
    public <T> void dispatch(Class<T> type, T actions, ResultCallback<T> listener, Object... requirements) {
        List<ResultCallback<?>> waiting = pendingListeners.get(type);
        if (waiting == null) {
            waiting = new CopyOnWriteArrayList<>();
            pendingListeners.put(type, waiting);
        }
        waiting.add(listener);
        dispatch(type, actions, requirements);
    }

    /**
     * Delivers the actions interface to the listeners waiting for it, when it can act.
     */
    @SuppressWarnings("unchecked")
    public <T> void dispatch(Class<T> type, T actions, Object... requirements) {
        List<ResultCallback<?>> waiting = pendingListeners.get(type);
        if (actions == null || waiting == null) {
            return;
        }
        for (Object requirement : requirements) {
            if (requirement == null) {
                return;
            }
        }
        for (ResultCallback<?> listener : waiting) {
            waiting.remove(listener);
            ((ResultCallback<T>) listener).onResult(actions);
        }
    }
}
