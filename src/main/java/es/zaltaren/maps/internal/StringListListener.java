package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Receives the list StringListDispatcher sends to every registered listener.
 */
public interface StringListListener {

    void onItemsLoaded(List<String> items);

}
