/*
 * Callbacks for one loaded building or the whole list, plus the floor image callbacks inherited
 * from LoadFloorImagesInterface.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.maps.library.ui.moduleInterface.LoadFloorImagesInterface;
import es.zaltaren.sdk.model.cartography.Building;

import java.util.List;

public interface OnLoadBuildingsListener extends LoadFloorImagesInterface {

    void onBuildingLoaded(Building building);

    void onBuildingsLoaded(List<Building> buildings);
}
