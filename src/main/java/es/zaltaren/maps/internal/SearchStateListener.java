/*
 * Notified when the search UI is opened or closed.
 */
package es.zaltaren.maps.internal;

public interface SearchStateListener {
    void onSearchOpened();

    void onSearchClosed();
}
