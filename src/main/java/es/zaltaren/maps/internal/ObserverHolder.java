/*
 * Accepts an AsyncLoader of MapState when constructed but keeps nothing.
 */
package es.zaltaren.maps.internal;

public class ObserverHolder {

    public ObserverHolder(AsyncLoader<MapState> model) {
    }
}
