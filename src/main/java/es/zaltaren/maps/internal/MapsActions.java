package es.zaltaren.maps.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.wayfinding.MapsFragment;
import es.zaltaren.wayfinding.ZaltarenMapsLibrary;
import es.zaltaren.wayfinding.actions.ActionType;
import es.zaltaren.wayfinding.actions.ActionsCallback;
import es.zaltaren.wayfinding.customPoi.CustomPoi;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wrapper on {@link MapsFragment} with helper methods to run actions on it.
 */
public class MapsActions {

    // -----------------------------------------------------------------------------------------
    // Attributes
    // -----------------------------------------------------------------------------------------

    @NonNull
    public final MapsFragment fragment;

    // -----------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------

    public MapsActions(@NonNull ZaltarenMapsLibrary zaltarenMaps,
                       @NonNull MapsFragment fragment) {
        // Only the fragment is kept; zaltarenMaps is accepted but not stored, and every action goes
        // through the fragment's actions-interface accessors.
        this.fragment = fragment;
    }

    // -----------------------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------------------

    /**
     * This method selects the first loaded building without notifying any callback.
     */
    public void clearSelection() {
        // A null identifier makes loadBuilding take the first building of the next loaded list,
        // and the null callback means nobody is notified.
        showBuilding(null, null);
    }

    /**
     * This method allows to clear any route drawn on the current building of the fragment
     */
    public void clearRoute() {
        // Clearing runs inside the callback handed to the fragment, not directly in this method.
        fragment.getRouteActionsInterface(Callbacks::onSecond);
    }

    /**
     * This method hides the positioning button.
     */
    public void resetPositioning() {
        fragment.getPositioningActionsInterface(PositioningButtonListener::hidePositioningButton);
    }

    /**
     * This method launches the selection of the given building on the fragment.
     */
    public void selectBuilding(@NonNull Building building) {
        // The state is converted before the actions interface is requested, so the lambda captures
        // a ready MapState.
        MapState state = buildState(building);
        fragment.getBuildingsActionsInterface(actions -> {
            actions.selectBuildingState(state, null);
            // The positioning button is requested only after the building selection has been
            // launched, inside the same callback.
            fragment.getPositioningActionsInterface(PositioningButtonListener::showPositioningButton);
        });
    }

    /**
     * Shows the positioning button if the given building is the current one, otherwise loads
     * the building and selects it.
     *
     * @param buildingId identifier to find the building or null to select the first one
     */
    public void selectBuilding(@Nullable String buildingId) {
        // findBuilding matches the current building when the id is null or equal to it; only then
        // is the button shown without loading anything.
        if (findBuilding(buildingId) != null) {
            fragment.getPositioningActionsInterface(PositioningButtonListener::showPositioningButton);
        } else {
            // Otherwise the building arrives on the next buildings-loaded notification and goes to
            // the Building overload.
            loadBuilding(buildingId, this::selectBuilding);
        }
    }

    /**
     * This method selects a building indicated by its identifier.
     *
     * @param callback to be notified of the selection status
     */
    public void selectBuildingById(
            @NonNull String buildingId,
            @Nullable ActionsCallback callback) {
        // If no loaded building has this identifier, loadBuilding never calls back, so the
        // callback is never notified.
        loadBuilding(buildingId, building -> selectBuildingAndNotify(building, callback));
    }

    /**
     * This method launches the selection of the given building on the fragment and notify the
     * result of the action using the callback received as param.
     */
    public void selectBuildingAndNotify(
            @NonNull Building building,
            @Nullable ActionsCallback callback) {
        MapState state = buildState(building);
        fragment.getBuildingsActionsInterface(actions -> {
            // The callback may be null. onActionStarted fires before selection starts, and
            // onActionConcluded fires only from the completion callback; there is no cancel or
            // error path.
            if (callback != null) {
                callback.onActionStarted();
            }
            actions.selectBuildingState(state, new CompletionCallback2() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onActionConcluded();
                    }
                }
            });
        });
    }

    /**
     * This method selects a building and a location.
     *
     * @param buildingId       general identifier of the building
     * @param floorIdentifier  floor identifier
     * @param latitude         latitude of the position to select
     * @param longitude        longitude of the position to select
     */
    public void selectLocation(final String buildingId,
                               final String floorIdentifier,
                               final double latitude,
                               final double longitude) {
        // The steps are chained: load the building, select it, find the floor, select the floor,
        // then mark the point and start a route. Each step runs only when the previous one
        // concludes, so a floor that is not found stops the chain.
        loadBuilding(buildingId, found -> selectBuildingAndNotify(found, new ActionsCallback() {
            @Override
            public void onActionConcluded() {
                findFloorOf(MapsActions.this, found, floorIdentifier, floor -> selectFloorOf(MapsActions.this, found, floor, new ActionsCallback() {
                    @Override
                    public void onActionConcluded() {
                        getFragment(MapsActions.this).getBuildingsActionsInterface(actions -> {
                            // The coordinates reach the map as a simulated long click, and the
                            // route is started right after, in the same callback. A floor change
                            // tracks the user again, and a long click is refused while tracking:
                            // the point takes the camera off the user, as a touch on the map does.
                            AppNavigationState.getInstance().setTrackingEnabled(false);
                            actions.onMapLongClick(new LatLng(latitude, longitude));
                            getFragment(MapsActions.this).getRouteActionsInterface(obs -> obs.onFirst());
                        });
                    }
                }));
            }
        }));
    }

    /**
     * This method allows to select an existing floor given an instance of the model class.
     *
     * @param floor model instance of the floor to be selected
     */
    public void selectFloorItem(@NonNull final Floor floor) {
        // The building comes from the floor's own building identifier, so the floor need not
        // belong to the current building.
        loadBuilding(floor.getBuildingIdentifier(), building -> selectFloor(building, floor, null));
    }

    /**
     * This method allows to select the indicated {@link Poi} in the currently selected building.
     */
    public void selectPoi(final Poi poi) {
        selectPoiAndNotify(poi, null);
    }

    /**
     * This method allows to select the indicated {@link Poi}.
     */
    public void selectPoiAndNotify(final Poi poi,
                                   final ActionsCallback callback) {
        MapState state = BuildingsManager.getInstance().getActiveBuilding();
        // With no current building, or a POI from another building, that building is loaded and
        // selected first; the POI is centered only once the selection concludes.
        if (state == null || !poi.getBuildingIdentifier().equals(state.building.getIdentifier())) {
            loadBuilding(poi.getBuildingIdentifier(), building -> selectBuildingAndNotify(building, new ActionsCallback() {
                @Override
                public void onActionConcluded() {
                    centerPoiOf(MapsActions.this, poi, callback);
                }
            }));
        } else {
            centerPoi(poi, callback);
        }
    }

    /**
     * The AtomicReference lets the fetch lambda hand back its result. The value returned is
     * whatever the lambda has set by the time ref.get() runs, and null otherwise.
     */
    public CustomPoi findCustomPoi(Integer customPoiId) {
        final AtomicReference<CustomPoi> ref = new AtomicReference<CustomPoi>(null);
        fragment.getPoisActionsInterface(actions -> actions.showCustomPoi(customPoiId, fetchedPoi -> ref.set(fetchedPoi)));
        return ref.get();
    }

    /**
     * This method allows to select the indicated custom POI.
     */
    public void selectCustomPoi(
            final int customPoiId,
            final ActionsCallback callback) {
        final MapState state = BuildingsManager.getInstance().getActiveBuilding();
        final CustomPoi customPoi = findCustomPoi(customPoiId);
        // Without a current building or a found custom POI the action is canceled, and
        // onActionStarted is never called.
        if (state == null || customPoi == null) {
            if (callback != null) {
                callback.onActionCanceled();
            }
            return;
        }
        // When the POI is on another building, "-1" is passed as the current level, so its floor
        // is selected first unless its level id is itself -1.
        if (customPoi.getBuildingId() != state.buildingId) {
            loadBuilding(String.valueOf(customPoi.getBuildingId()), building -> selectBuildingAndNotify(building, new ActionsCallback() {
                @Override
                public void onActionConcluded() {
                    selectCustomPoiInLevel(customPoi, building, "-1", callback);
                }
            }));
        } else if (state.getSelectedFloor() != null) {
            selectCustomPoiInLevel(customPoi, state.building, String.valueOf(state.getSelectedFloor().floorIndex), callback);
        }
    }

    /**
     * This method allows to select the indicated custom POI ID.
     */
    public void selectCustomPoiById(
            final int poiId,
            final ActionsCallback callback) {
        // The action is canceled without a current state. Otherwise it is started here, and the
        // callback is handed on to the fragment.
        if (BuildingsManager.getInstance().getActiveBuilding() == null) {
            if (callback != null) {
                callback.onActionCanceled();
            }
            return;
        }
        if (callback != null) {
            callback.onActionStarted();
        }
        fragment.getPoisActionsInterface(actions -> actions.showActions(poiId, callback));
    }

    /**
     * This method selects the current building, or loads and selects the first one if none is
     * selected.
     */
    public void clearBuildingSelection() {
        // The cast picks the String overload; null means the current building if one exists, else
        // the first loaded one.
        selectBuilding((String) null);
    }

    /**
     * This method allows to clear the currently shown buildings on the map view.
     */
    public void clearBuildings() {
        fragment.getBuildingsActionsInterface(BuildingsActionsInterface::clearBuildings);
    }

    /**
     * This method launches the selection of the given floor on the given building.
     *
     * @param building the building the floor belongs to
     * @param floor    the floor to select
     * @param callback to be notified of the selection status
     */
    public final void selectFloor(
            @NonNull final Building building,
            @NonNull final Floor floor,
            @Nullable final ActionsCallback callback) {
        // Building info is loaded on every call. The floor is matched by comparing its identifier
        // with each floor's levelId written as text.
        MapState state = buildState(building);
        BuildingInfoLoader buildingLoader = new BuildingInfoLoader(BuildingsManager.getInstance());
        if (callback != null) {
            callback.onActionStarted();
        }
        buildingLoader.loadBuildingInfo(state, new BuildingInfoLoader.Callback() {
            @Override
            public void onLoaded(MapState loaded, List<FloorItem> floorItems) {
                getFragment(MapsActions.this).getFloorsActionsInterface(actions -> {
                    ModelMapper buildingLoader = new ModelMapper();
                    for (final LevelInfo q : buildingLoader.toModel(loaded).floors) {
                        final String currentFloor = q.levelId + "";
                        if (floor.getIdentifier().equals(currentFloor)) {
                            // The select-floor action carrying the callback is registered with
                            // ActionsManager only for a matching floor, just before that floor is
                            // selected.
                            ActionsManager.getInstance().startAction(ActionType.ACTION_SELECT_FLOOR, callback);
                            actions.onLevelSelected(q);
                        }
                    }
                });

            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onActionCanceled();
                }
            }
        });
    }

    /**
     * This method launches the drawing of the given list of geofences on the current fragment.
     *
     * @param geofences to be drawn
     */
    public void drawGeofences(
            @NonNull final Map<Integer, List<Geofence>> geofences) {
        // GeofenceFinder picks the building from the map. Geofences are drawn only after that
        // building's selection completes.
        loadBuilding(new GeofenceFinder().firstBuildingIdentifier(geofences), building -> {
            MapState state = buildState(building);
            fragment.getBuildingsActionsInterface(actions -> actions.selectBuildingState(state, new CompletionCallback2() {
                @Override
                public void onComplete() {
                    getFragment(MapsActions.this).drawColorGeofences(geofences);
                }
            }));
        });
    }

    // -----------------------------------------------------------------------------------------
    // Helper methods
    // -----------------------------------------------------------------------------------------

    public final MapState buildState(Building building) {
        // This takes two conversions: Building to MapSnapshot, then MapSnapshot to the MapState
        // the fragment actions take.
        MapSnapshot state = new BuildingMapper().convertBuilding(building);
        return new ModelConverter().convert(state);
    }

    public final void centerPoi(
            @NonNull final Poi poi,
            @Nullable final ActionsCallback callback
    ) {
        final FloorInfo searchItem = toSearchItem(poi);
        fragment.getSearchActionsInterface(actions -> {
            // The callback is tied to ACTION_CENTER_POI before the search result is selected.
            ActionsManager.getInstance().startAction(ActionType.ACTION_CENTER_POI, callback);
            actions.onFloorChosen(searchItem);
        });
    }

    public final void selectCustomPoiInLevel(CustomPoi poi, Building loaded, String lvl, ActionsCallback callback) {
        // Level ids are compared as strings. A POI on another level has its floor looked up and
        // selected before the POI itself.
        if (!String.valueOf(poi.getLevelId()).equals(lvl)) {
            findFloorOf(this, loaded, poi.getLevelId() + "", floor -> selectFloorOf(MapsActions.this, loaded, floor, new ActionsCallback() {
                @Override
                public void onActionConcluded() {
                    selectCustomPoiNowOf(MapsActions.this, poi, callback);
                }
            }));
        } else {
            selectCustomPoiNow(poi, callback);
        }
    }

    public final void selectCustomPoiNow(CustomPoi poi, ActionsCallback callback) {
        // The action is registered before the fragment selects the POI, so the callback belongs to
        // ACTION_SELECT_CUSTOM_POI.
        ActionsManager.getInstance().startAction(ActionType.ACTION_SELECT_CUSTOM_POI, callback);
        fragment.getPoisActionsInterface(actions -> actions.setButtonPosition(poi.getId(), poi.getLevelId(), poi.getBuildingId()));
    }

    public final void findFloorById(Building building, final String floorIdentifier, ResultCallback<Floor> callback) {
        // With a null building or identifier nothing is fetched and the callback is never called.
        if (building != null && floorIdentifier != null) {
            ZaltarenSdk.communicationManager().fetchFloorsFromBuilding(building.getIdentifier(), new Handler<Collection<Floor>>() {
                @Override
                public void onSuccess(Collection<Floor> data) {
                    // The first floor with an equal identifier wins. No match reports onError, and
                    // so does a fetch failure.
                    for (Floor f : data) {
                        if (floorIdentifier.equals(f.getIdentifier())) {
                            callback.onResult(f);
                            return;
                        }
                    }
                    callback.onError();
                }

                @Override
                public void onFailure(es.zaltaren.sdk.error.Error error) {
                    callback.onError();
                }
            });
        }
    }

    /**
     * The Poi is first mapped to a PoiSelection, then to the FloorInfo the search actions expect.
     */
    public final FloorInfo toSearchItem(Poi poi) {
        PoiSelection poiState = new PoiMapper().toPoiModel(poi);
        return new MarkerMapper().toMarker(poiState);
    }

    /**
     * These static forwarders are used from anonymous classes and lambdas; each one just calls the
     * instance method with the same arguments.
     */
    public static void selectFloorOf(MapsActions self, Building building, Floor floor, ActionsCallback callback) {
        self.selectFloor(building, floor, callback);
    }

    public static MapsFragment getFragment(MapsActions s) {
        return s.fragment;
    }

    public static void centerPoiOf(MapsActions self, Poi item, ActionsCallback callback) {
        self.centerPoi(item, callback);
    }

    public static void findFloorOf(MapsActions self, Building building, String floorIdentifier, ResultCallback<Floor> callback) {
        self.findFloorById(building, floorIdentifier, callback);
    }

    public static void selectCustomPoiOf(MapsActions instance, CustomPoi poi, Building building, String levelId, ActionsCallback callback) {
        instance.selectCustomPoiInLevel(poi, building, levelId, callback);
    }

    public static void selectCustomPoiNowOf(MapsActions instance, CustomPoi customPoi, ActionsCallback callback) {
        instance.selectCustomPoiNow(customPoi, callback);
    }

    /**
     * Nothing is loaded here. A one-shot listener waits for the next onBuildingsLoaded, and a null
     * id takes the first building in the list. The listener removes itself after that first
     * notification even when nothing matched, so a missing building is never reported.
     */
    public final void loadBuilding(final String buildingId, final ResultCallback<Building> callback) {
        final BuildingsManager manager = BuildingsManager.getInstance();
        manager.addListener(new BuildingsListenerAdapter() {
            @Override
            public void onBuildingsLoaded(List<Building> list) {
                for (Building loaded : list) {
                    if (buildingId == null || loaded.getIdentifier().equals(buildingId)) {
                        callback.onResult(loaded);
                        break;
                    }
                }
                manager.removeListener(this);
            }
        });
    }

    /**
     * Only the current state is consulted. A null id returns the current building, which may
     * itself be null.
     */
    public final Building findBuilding(String buildingId) {
        MapState state = BuildingsManager.getInstance().getActiveBuilding();
        if (state != null) {
            Building building = state.building;
            if (buildingId == null || (building != null && buildingId.equals(building.getIdentifier()))) {
                return building;
            }
        }
        return null;
    }

    /**
     * The callback, possibly null, goes unchanged to selectBuildingWithCallback once the building
     * is loaded.
     */
    public void showBuilding(String buildingId, final ActionsCallback callback) {
        loadBuilding(buildingId, building -> {
            MapState state = buildState(building);
            fragment.getBuildingsActionsInterface(actions -> actions.selectBuildingWithCallback(state, callback));
        });
    }

    public void addCustomPoi(String name, String description, Bitmap icon, Bitmap image, ActionsCallback callback) {
        // onActionStarted runs before the state check, so with no current building the callback
        // sees started and then canceled.
        if (callback != null) {
            callback.onActionStarted();
        }
        if (BuildingsManager.getInstance().getActiveBuilding() == null) {
            if (callback != null) {
                callback.onActionCanceled();
            }
        } else {
            fragment.getCustomPoiActionsInterface(actions -> actions.showActions(name, description, icon, image, callback));
        }
    }

    public void navigateToPoi(Poi poi) {
        // The route starts only after the POI has been selected and centered.
        selectPoiAndNotify(poi, new ActionsCallback() {
            @Override
            public void onActionConcluded() {
                getFragment(MapsActions.this).getRouteActionsInterface(obs -> obs.onFirst());
            }
        });
    }
}
