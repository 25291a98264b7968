package es.zaltaren.sdk.internal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of one kind of repository change; safe to change while it is being notified.
 *
 * @param <T> type of the observers.
 */
public class ObserverList<T> extends CopyOnWriteArrayList<T> {
}
