/*
 * MapEventAdapter subclass whose event and map-ready handlers do nothing.
 */
package es.zaltaren.maps.internal;

public class EmptyMapCallback extends MapEventAdapter {

    @Override
    public void onEvent(MarkerInterface event) {

    }

    @Override
    public void onMapReady() {

    }
}
