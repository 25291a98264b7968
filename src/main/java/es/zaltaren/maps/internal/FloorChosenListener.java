/*
 * Listener that is told which FloorInfo the user picked.
 */
package es.zaltaren.maps.internal;

public interface FloorChosenListener {
    void onFloorChosen(FloorInfo buildingInfo);
}
