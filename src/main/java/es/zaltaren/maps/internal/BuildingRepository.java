/*
 * Loads building data through the SDK communication manager and turns it into map models.
 * loadBuildings maps the whole building list into snapshots and returns them in one callback.
 * loadBuildingInfo runs a chain of callbacks that fills an existing snapshot with POIs, events and
 * floors sorted top-down. It then optionally fetches geofences, and only after that reports the
 * snapshot as loaded. Tile requests and cache invalidation go straight to the manager.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.ZaltarenTile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BuildingRepository {
    private final CommunicationManager communicationManager;
    private final BuildingMapper buildingMapper;
    private final FloorConverter indoorPoiMapper;
    private final PoiMapper outdoorPoiMapper;
    private final OutdoorPoiMapper floorMapper;
    private final GeofenceEventMapper eventMapper;
    private final List<Building> buildings;
    /**
     * The geofence preference is read on each building-info response, so a changed value applies
     * to the next load.
     */
    private PreferenceStore config;

    public BuildingRepository(CommunicationManager communicationManager, PreferenceStore config) {
        this.buildingMapper = new BuildingMapper();
        this.indoorPoiMapper = new FloorConverter();
        this.outdoorPoiMapper = new PoiMapper();
        this.floorMapper = new OutdoorPoiMapper();
        this.eventMapper = new GeofenceEventMapper();
        this.buildings = new ArrayList<>();

        this.communicationManager = communicationManager;
        this.config = config;
    }

    public ZaltarenTile getTile(String buildingId, String floorId, int x, int y, int zoom) {
        return communicationManager.getTileFromBuilding(
                buildingId,
                floorId,
                x,
                y,
                zoom
        );
    }

    public void clearCache() {
        this.communicationManager.invalidateCache();
    }

    /**
     * The snapshot must already hold a building, whose identifier keys the request; the same
     * snapshot object is filled in and handed back through onFloorLoaded.
     */
    public void loadBuildingInfo(MapSnapshot map, FloorCallback callback) {
        communicationManager.fetchBuildingInfo(map.building.getIdentifier(), new BuildingInfoCallback(this, map, callback));
    }


    public void loadBuildings(FloorsResultCallback callback) {
        // The SDK Collection is copied into an ArrayList for the mapper, and the mapped snapshots
        // reach the caller in a single callback.
        communicationManager.fetchBuildings(new AuthErrorHandler<Collection<Building>>(){
            @Override
            public void onSuccess(Collection<Building> result) {
                // 1. Mapear los edificios
                List<MapSnapshot> maps = buildingMapper.convertBuildings(new ArrayList<>(result));
                callback.onFloorsLoaded(maps);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                // super.onFailure runs the base handler's own processing before the caller is told
                // through onError.
                super.onFailure(error);
                callback.onError();
            }
        });
    }

    /**
     * Carries the snapshot and the caller's callback across the asynchronous building-info request
     * and the optional geofence request that follows it.
     */
    private class BuildingInfoCallback extends AuthErrorHandler<BuildingInfo>{
        private final BuildingRepository repository;
        private final MapSnapshot snapshot;
        private final FloorCallback callback;

        public BuildingInfoCallback(BuildingRepository repository, MapSnapshot snapshot, FloorCallback callback) {
            this.repository = repository;
            this.snapshot = snapshot;
            this.callback = callback;
        }

        @Override
        public void onSuccess(BuildingInfo result) {
            // 3.1. Mapear los POIs interiores, exteriores y los eventos
            List<PoiSelection> indoor = repository.outdoorPoiMapper.toPoiModels(new ArrayList<>(result.getIndoorPOIs()));
            // Each SDK collection is copied into a fresh list before mapping, so the mappers work
            // on a List detached from the BuildingInfo.
            List<OutdoorPoi> events = repository.floorMapper.toOutdoorPois(new ArrayList<>(result.getOutdoorPOIs()));
            List scene = new ArrayList<>(result.getEvents());
            // 3.2. Mapear las plantas
            List<FloorItem2> floors = repository.indoorPoiMapper.createFloorItems(new ArrayList<>(result.getFloors()));
            // 4. Ordenar las plantas de mayor a menor
            repository.sortFloors(floors);

            // 5. Guardar las plantas y los elementos en el snapshot
            snapshot.setFloors(floors);
            snapshot.viewport.pois = indoor;
            snapshot.settings.items = events;
            snapshot.options.history = repository.eventMapper.toGeofenceEvents(scene);

            // Las geofences solo se descargan si están activadas en la configuración o por el feature flag
            if (repository.config.isGetAndDisplayGeofences() || FeatureFlags.isFeatureEnabled()) {
                // When geofences are requested, completion moves to GeofenceCallback. On a
                // geofence failure the caller gets onError even though the snapshot fields above
                // were already set.
                repository.communicationManager.fetchGeofencesFromBuilding(result.getBuilding(), new GeofenceCallback(this, result));
            } else {
                callback.onFloorLoaded(snapshot);
            }
        }

        @Override
        public void onFailure(es.zaltaren.sdk.error.Error error) {
            super.onFailure(error);
            callback.onError();
        }

        /**
         * Second step of the chain; it reaches the snapshot and the caller's callback through its
         * parent, so both requests share one state.
         */
        private class GeofenceCallback extends AuthErrorHandler<List<Geofence>> {
            private final BuildingInfoCallback parent;
            private final BuildingInfo info;

            public GeofenceCallback(BuildingInfoCallback parent, BuildingInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onSuccess(List<Geofence> result) {
                // Geofences are grouped using the floors from the original BuildingInfo, not the
                // mapped and sorted FloorItem2 list.
                parent.snapshot.geofencesByFloor = GeofenceGrouper.groupByFloor(new ArrayList<>(info.getFloors()), result);
                parent.callback.onFloorLoaded(parent.snapshot);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                super.onFailure(error);
                parent.callback.onError();
            }
        }
    }

    /**
     * Example: floor numbers 0, 2, -1 sort to 2, 0, -1. Collections.sort is stable, so floors with
     * equal numbers keep their incoming order.
     */
    private void sortFloors(List<FloorItem2> floors) {
        // Orden descendente por número de planta
        Collections.sort(floors, (o1, o2) -> {
            if (o1.floorNumber < o2.floorNumber) {
                return 1;
            } else if (o1.floorNumber == o2.floorNumber) {
                return 0;
            } else if (o1.floorNumber > o2.floorNumber) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * Vacía la lista interna de edificios.
     */
    public void clearBuildings(){
        buildings.clear();
    }


}
