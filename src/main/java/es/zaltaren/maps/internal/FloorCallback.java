/*
 * Callback that reports one loaded MapSnapshot floor or a failure.
 */
package es.zaltaren.maps.internal;

public interface FloorCallback {

    void onFloorLoaded(MapSnapshot floor);
    void onError();
}
