/*
 * Keeps the app's buildings in a local BuildingCache, converting stored MapSnapshot records to
 * MapState models with buildingMapper and back with dtoMapper. Load methods try the local store
 * first; when it reports an error, they fall back to the remote DataProxy and save what it returns
 * before answering. Results go to the caller's callback first and then to the registered
 * OnLoadBuildingsListener objects. setSettings must run before initRemote, and remote stays null
 * until initRemote has run. Many of the methods synchronize on the instance.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.ZaltarenTile;
import es.zaltaren.wayfinding.OnLoadBuildingsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuildingsManager implements AsyncLoader<MapState> {

    public static final BuildingsManager INSTANCE = new BuildingsManager();
    public static final String LISTENER_CLASS_NAME =
            OnLoadBuildingsListener.class.getName();
    /**
     * Copy-on-write list: the notify loops iterate over a snapshot, so a listener may add or
     * remove listeners from inside a callback without breaking the loop.
     */
    public List<OnLoadBuildingsListener> listeners;
    public final BuildingCache buildingStore;
    public final ItemStore geofenceStore;
    public final BuildingInfoMapper geofenceMapper;
    /**
     * Converts stored MapSnapshot records into MapState models; dtoMapper below goes the other
     * way.
     */
    public final ModelConverter buildingMapper;
    public final MapStateConverter dtoMapper;
    /**
     * Decides in notifyBuildingsLoaded whether a list is worth announcing. It is not final because
     * clear() swaps in a fresh tracker.
     */
    public ListChangeTracker changeDetector;

    /**
     * Null until initRemote runs. loadAllBuildings and loadBuildings check for null; getTile and
     * the remote fallback of loadBuildingData need it to be set.
     */
    public DataProxy remote;
    public PreferenceStore settings;

    public BuildingsManager() {
        NavigationTracker.getInstance();
        listeners = new CopyOnWriteArrayList<>();
        buildingStore = new BuildingCache();
        geofenceStore = new ItemStore();
        geofenceMapper = new BuildingInfoMapper();
        buildingMapper = new ModelConverter();
        dtoMapper = new MapStateConverter();
        changeDetector = new ListChangeTracker();
    }

    public static BuildingsManager getInstance() {
        return INSTANCE;
    }

    public void setSettings(PreferenceStore settings) {
        this.settings = settings;
    }

    /**
     * Reads settings at this moment, so setSettings must come first; a later setSettings call does
     * not reach this repository. Each call replaces the previous proxy.
     */
    public void initRemote(CommunicationManager manager) {
        BuildingRepository repository = new BuildingRepository(manager, settings);
        remote = new DataProxy(repository);
    }

    /**
     * Duplicates, compared by equals, are ignored. A new listener is told at once about the
     * buildings already stored, if any, so it need not wait for the next load.
     */
    public void addListener(OnLoadBuildingsListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        notifyListener(listener);
    }

    /**
     * Derives the building's geofence entry from the raw snapshot and saves it to geofenceStore,
     * where getGeofences finds it.
     */
    public void store(MapSnapshot snapshot) {
        geofenceStore.save(geofenceMapper.toBuildingInfo(snapshot));
    }

    public void notifyBuildingLoaded(MapState building) {
        if (listeners.isEmpty()) {
            return;
        }

        for (OnLoadBuildingsListener listener : listeners) {
            listener.onBuildingLoaded(building.building);
        }
    }

    /**
     * Replays the stored list to this one listener only and leaves changeDetector untouched; an
     * empty or null store sends nothing.
     */
    public void notifyListener(OnLoadBuildingsListener listener) {
        List<MapState> buildings = getStoredBuildings();
        if (buildings == null || buildings.isEmpty()) {
            return;
        }

        List<Building> buildingList = BuildingUtils.extractBuildings(buildings);
        listener.onBuildingsLoaded(buildingList);
    }

    /**
     * Short-circuit order matters: with no listeners the tracker is not called at all. Otherwise
     * listeners hear only when replaceIfChanged returns true.
     */
    public void notifyBuildingsLoaded(List<MapState> buildings) {
        if (listeners.isEmpty()
                || !changeDetector.replaceIfChanged(buildings)) {
            return;
        }

        List<Building> buildingList = BuildingUtils.extractBuildings(buildings);
        for (OnLoadBuildingsListener listener : listeners) {
            listener.onBuildingsLoaded(buildingList);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public synchronized MapState getActiveBuilding() {
        // The active id is kept as a string and parsed here. For example, "12" gives
        // findBuildingById(12); a non-numeric id makes parseInt throw NumberFormatException, and
        // no active id gives null.
        String buildingId = ActiveBuildingHolder.getInstance().getActiveBuildingId();
        return buildingId == null
                ? null
                : findBuildingById(Integer.parseInt(buildingId));
    }

    @Override
    public MapState findBuildingById(int buildingId) {
        // Looks the building up in the local store only
        MapSnapshot snapshot = buildingStore.findById(buildingId);
        return snapshot != null
                ? buildingMapper.convert(snapshot)
                : null;
    }

    /**
     * Never returns null: a building without an entry gets a new empty map, and that map is not
     * stored.
     */
    public Map<Floor, List<Geofence>> getGeofences(String buildingId) {
        BuildingGeofences geofences = geofenceStore.findByKey(buildingId);
        return geofences != null
                ? geofences.getGeofencesByFloor()
                : new HashMap<Floor, List<Geofence>>();
    }

    public synchronized List<MapState> getStoredBuildings() {
        // Converts the whole store on every call.
        List<MapSnapshot> snapshots = buildingStore.getAll();
        return buildingMapper.convertAll(snapshots);
    }

    public boolean hasBuildingsLoaded() {
        return LocationTracker.getInstance().isRunning();
    }

    public synchronized MapState getSelectedBuilding() {
        MapSnapshot snapshot = buildingStore.findActive();
        // Without a building under positioning, the one in focus is the selected one.
        return snapshot == null ? getActiveBuilding() : buildingMapper.convert(snapshot);
    }

    @Override
    public synchronized MapState getDefaultBuilding() {
        // Null when the store has no default building.
        MapSnapshot snapshot = buildingStore.findDefault();
        return snapshot == null ? null : buildingMapper.convert(snapshot);
    }

    public ZaltarenTile getTile(String mapUrlFormat, String builder, int zoom, int x, int y) {
        // Precondition: initRemote has run.
        return remote.getTile(mapUrlFormat, builder, zoom, x, y);
    }

    @Override
    public synchronized void clear() {
        // Clears the building store and the list last told, and the remote cache when remote
        // exists. Listeners and the geofence store are kept.
        buildingStore.clear();
        // The next list loaded is news to the listeners, even when it equals the one cleared.
        changeDetector = new ListChangeTracker();
        if (remote != null) {
            remote.clearCache();
        }
    }

    @Override
    public synchronized void loadBuildingById(int buildingId,
                                              final BuildingLoadCallback callback) {
        // Local lookup only: the callback runs synchronously and listeners are not notified.
        MapSnapshot building = buildingStore.findById(buildingId);
        if (building == null) {
            callback.onError();
            return;
        }

        MapState model = buildingMapper.convert(building);
        callback.onSuccess(model);
    }

    @Override
    public synchronized void loadAllBuildings(final BuildingLoadCallback callback) {
        // On every success path the caller's callback runs first, then the listeners.
        buildingStore.requestAll(new FloorsCallback() {
            @Override
            public void onFloorsLoaded(List<MapSnapshot> buildings) {
                List<MapState> converted = buildingMapper.convertAll(buildings);
                callback.onSuccess(converted);
                notifyBuildingsLoaded(converted);
            }

            @Override
            public void onError() {
                if (remote == null) {
                    callback.onError();
                    return;
                }

                // Not in the local store: fall back to the remote source
                remote.loadBuildings(new FloorsCallback() {
                    @Override
                    public void onFloorsLoaded(List<MapSnapshot> buildings) {
                        List<MapState> converted = buildingMapper.convertAll(buildings);

                        // Saved before answering, so lookups made from inside the callback already
                        // find the remote buildings.
                        saveAllBuildings(converted);
                        callback.onSuccess(converted);
                        notifyBuildingsLoaded(converted);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                        reset();
                    }
                });
            }
        });
    }

    @Override
    public synchronized void loadBuildingData(
            MapState building,
            final BuildingLoadCallback callback) {
        // The same snapshot is handed to the local check and, on failure, to the remote fallback,
        // which needs initRemote to have run.
        final MapSnapshot snapshot = dtoMapper.toMapState(building);

        // Try the local store first and fall back to the remote source
        buildingStore.checkRoutes(snapshot, new ItemCallback() {
            @Override
            public void onItemLoaded(MapSnapshot item) {
                MapState converted = buildingMapper.convert(item);
                callback.onSuccess(converted);
                notifyBuildingLoaded(converted);
            }

            @Override
            public void onError() {
                remote.loadBuilding(snapshot, new ItemCallback() {
                    @Override
                    public void onItemLoaded(MapSnapshot item) {
                        // Geofences are stored from the raw snapshot before the merge, so
                        // getGeofences works by the time the callback runs.
                        store(item);
                        MapState converted = buildingMapper.convert(item);
                        // The caller gets the merged model from updateBuilding, not the raw
                        // converted one.
                        MapState updated = updateBuilding(converted);
                        callback.onSuccess(updated);
                        notifyBuildingLoaded(updated);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                        reset();
                    }
                });
            }
        });
    }

    @Override
    public synchronized void saveAllBuildings(List<MapState> buildings) {
        // Replaces the whole store with the given list.
        buildingStore.setAll(dtoMapper.toMapStates(buildings));
    }

    @Override
    public synchronized void save(MapState building) {
        // Updates a single building in the store.
        buildingStore.update(dtoMapper.toMapState(building));
    }

    /**
     * Always goes to the remote source, releasing it first. Results replace the store but, unlike
     * loadAllBuildings, listeners are not notified.
     */
    public synchronized void loadBuildings(final BuildingLoadCallback<List<MapState>> callback) {
        if (remote == null) {
            callback.onError();
            return;
        }

        remote.release();
        remote.loadBuildings(new FloorsCallback() {
            @Override
            public void onFloorsLoaded(List<MapSnapshot> buildings) {

                List<MapState> converted = buildingMapper.convertAll(buildings);
                saveAllBuildings(converted);
                callback.onSuccess(converted);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * When the building is already stored, only its selected index, floors, viewport, settings and
     * options are overwritten, and the stored object, with its other fields kept, is returned
     * converted. Otherwise the incoming snapshot is stored and the very model passed in is
     * returned.
     */
    public synchronized MapState updateBuilding(MapState building) {
        MapSnapshot dtoBuilding = dtoMapper.toMapState(building);

        MapSnapshot storedBuilding = buildingStore.findById(building.buildingId);
        if (storedBuilding != null) {
            // Merge the freshly loaded data into the stored building
            storedBuilding.setSelectedIndex(dtoBuilding.getSelectedIndex());
            storedBuilding.floors = dtoBuilding.floors;
            storedBuilding.viewport = dtoBuilding.viewport;
            storedBuilding.settings = dtoBuilding.settings;
            storedBuilding.options = dtoBuilding.options;
            buildingStore.update(storedBuilding);
            return buildingMapper.convert(storedBuilding);
        } else {
            buildingStore.update(dtoBuilding);
            return building;
        }
    }

    public void reset() {

    }

    public void removeListener(OnLoadBuildingsListener ol) {
        // Removal uses equals, matching how addListener detects duplicates.
        listeners.remove(ol);
    }
}
