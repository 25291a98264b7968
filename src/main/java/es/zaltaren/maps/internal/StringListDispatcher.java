/*
 * Fans a string list out to its registered listeners, in the order they were added. Each listener
 * gets the same list instance, and a listener added twice is called twice.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class StringListDispatcher {

    public final List<StringListListener> listeners = new ArrayList<>();

    public void addListener(StringListListener listener) {
        this.listeners.add(listener);
    }

    public void notifyListeners(List<String> items) {
        List<StringListListener> listeners = this.listeners;
        for (StringListListener listener : listeners) {
            listener.onItemsLoaded(items);
        }
    }

}
