/*
 * Callback that reports a single loaded MapSnapshot item or a failure.
 */
package es.zaltaren.maps.internal;

public interface ItemCallback {

    void onItemLoaded(MapSnapshot item);

    void onError();

}
