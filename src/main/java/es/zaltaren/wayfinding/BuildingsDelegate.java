/*
 * Sits between the map library's building sources and the app's listeners. Active-building changes
 * arrive as id strings; the building is loaded and the resulting Building is passed to the
 * active-building listener. Building-list, single-building and floor-image events go to the load
 * listener. buildingsDelivered records whether a list has already been handed over.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.maps.internal.ActiveBuildingHolder;
import es.zaltaren.maps.internal.BuildingLoader;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.MapState;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

import java.util.List;

public class BuildingsDelegate implements ActiveBuildingHolder.BuildingChangeListener, OnLoadBuildingsListener {

    public static final String ACTIVE_BUILDING_LISTENER_NAME = OnActiveBuildingListener.class.getName();
    public OnActiveBuildingListener activeBuildingListener;

    public OnLoadBuildingsListener buildingsListener;
    public BuildingLoader buildingsSource;
    public List<Building> buildings;
    public boolean buildingsDelivered = false;

    public BuildingsDelegate() {
        super();
        BuildingsManager buildingsManager = BuildingsManager.getInstance();
        buildingsSource = new BuildingLoader(buildingsManager);
    }

    public void setActiveBuildingListener(OnActiveBuildingListener listener) {
        this.activeBuildingListener = listener;
    }

    public void setBuildingsListener(OnLoadBuildingsListener listener) {
        // The flag is cleared before onBuildingsLoaded runs, so the stored list can be offered to
        // the newly set listener.
        buildingsDelivered = false;
        this.buildingsListener = listener;
        onBuildingsLoaded(buildings);
    }

    @Override
    public void onActiveBuildingChange(String buildingId) {
        if (activeBuildingListener != null) {
            // buildingId must be a decimal integer; otherwise Integer.valueOf throws
            // NumberFormatException before any loading starts.
            buildingsSource.loadBuilding(Integer.valueOf(buildingId), new BuildingLoader.BuildingCallback() {
                @Override
                public void onBuildingFound(MapState mapState) {
                    activeBuildingListener.onActiveBuildingChange(mapState.building);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onBuildingLoaded(Building building) {
        if (buildingsListener != null) {
            buildingsListener.onBuildingLoaded(building);
        }
    }

    @Override
    public void onBuildingsLoaded(List<Building> buildings) {
        // Once a list has been delivered, later lists are discarded and the stored list is
        // cleared.
        if (buildingsDelivered) {
            this.buildings = null;
            return;
        }
        // Nothing happens when there is no listener or when the list is null.
        if (buildingsListener != null && buildings != null) {
            if (this.buildings == null) {
                buildingsListener.onBuildingsLoaded(buildings);
                buildingsDelivered = true;
            } else {
                this.buildings = buildings;
            }
        }
    }

    @Override
    public void onFloorImageLoaded(Building building, Floor floor) {
        if(buildingsListener != null){
            buildingsListener.onFloorImageLoaded(building,floor);
        }
    }

    @Override
    public void onNoActiveBuilding() {
        if (activeBuildingListener != null) {
            activeBuildingListener.onNoActiveBuilding();
        }
    }
}
