/*
 * Callbacks for a change of active building, or for there being none.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.sdk.model.cartography.Building;

public interface OnActiveBuildingListener {

  void onActiveBuildingChange(Building building);

  void onNoActiveBuilding();
}
