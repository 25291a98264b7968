package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.wayfinding.OnLoadBuildingsListener;

/**
 * Gives empty defaults for the per-building and per-floor callbacks, so subclasses override only
 * what they need. onBuildingsLoaded is left to subclasses.
 */
public abstract class BuildingsListenerAdapter implements OnLoadBuildingsListener {
    /**
     * Called when the image of a floor has been loaded. Does nothing by default.
     *
     * @param building the building the floor belongs to.
     * @param floor    the floor whose image has been loaded.
     */
    @Override
    public void onFloorImageLoaded(Building building, Floor floor) {

    }

    /**
     * Called when a building has been loaded. Does nothing by default.
     *
     * @param building the loaded {@link Building}.
     */
    @Override
    public void onBuildingLoaded(Building building) {

    }
}
