/*
 * Callback contract for reporting that a floor's image has been loaded for its building.
 */
package es.zaltaren.maps.library.ui.moduleInterface;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

public interface LoadFloorImagesInterface {
    void onFloorImageLoaded(Building building, Floor floor);
}
