/*
 * Converts MapState objects into FloorNameRequest models for the map layer. toModel copies scalar
 * fields, maps geometry and floors through the two helper mappers, and translates zoom modes to
 * height levels. It then fills POI markers, extra markers, the selected POI identifier and
 * triggers from collections held in the state. toModels applies toModel to each state in order, so
 * every rule here holds per element.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelMapper {

    public final LatLngMapper geometryMapper = new LatLngMapper();
    public final LevelInfoMapper hintMapper = new LevelInfoMapper();

    /**
     * LOW maps to LOW and BIG to HIGHT; any other zoom mode yields null, and a null zoomMode
     * throws NullPointerException in the switch.
     */
    public final FloorNameRequest.HeightLevel mapHeightType(MapState.ZoomMode zoomMode) {
        FloorNameRequest.HeightLevel heightType = null;
        switch (zoomMode) {
            case LOW:
                heightType = FloorNameRequest.HeightLevel.LOW;
                break;
            case BIG:
                heightType = FloorNameRequest.HeightLevel.HIGHT;
                break;
            default:
                break;
        }
        return heightType;
    }

    public FloorNameRequest toModel(MapState state) {
        FloorNameRequest floorRequest = new FloorNameRequest();
        floorRequest.id = state.buildingId;
        floorRequest.building = state.building;
        floorRequest.identifier = state.identifier;
        floorRequest.rotation = state.rotation;
        floorRequest.center = new LatLng(state.origin.latitude, state.origin.longitude);
        floorRequest.points = geometryMapper.toLatLngs(state.getPoints());
        floorRequest.ready = state.isReady();
        floorRequest.loaded = state.isLoaded();
        floorRequest.zoom = state.getZoomLevel();
        floorRequest.floorSwitching = state.isFloorSwitching();
        floorRequest.targetHeightLevel = this.mapHeightType(state.getTargetZoomMode());
        floorRequest.heightLevel = this.mapHeightType(state.getZoomMode());

        floorRequest.floors = hintMapper.toFloorInfos(state.floors);
        floorRequest.selectedFloorIndex = state.selectedFloorIndex;
        floorRequest.hasLocation = state.hasLocation;
        floorRequest.notConfidentIndoorLocation = state.isImpossibleToCalibrate();
        floorRequest.forceOutdoorMode = state.isOutdoorMode();
        floorRequest.previousFloorId = state.previousFloorId;

        mapPois(state, floorRequest);
        mapExtraMarkers(state, floorRequest);
        PoiSelection selection = state.getPoi();
        // "-1" marks no selection, used when the state has no PoiSelection or that selection holds
        // no selected POI.
        floorRequest.poiSelectedIdentifier = (selection != null && selection.selectedPoi != null) ? selection.selectedPoi.getIdentifier() : "-1";
        mapTriggers(state, floorRequest);
        floorRequest.preparer = state.getPreparer();
        floorRequest.visible = state.isVisible();
        return floorRequest;
    }

    public List<FloorNameRequest> toModels(List<MapState> states) {
        // The list is presized and keeps input order; an empty input gives an empty list.
        List<FloorNameRequest> models = new ArrayList<>(states.size());
        for (MapState state : states) {
            models.add(toModel(state));
        }
        return models;
    }

    public final void mapTriggers(MapState state, FloorNameRequest model) {
        for (ZaltarenEventWrapper event : state.floorStore.history) {
            MapsPlaceholder triggerItemModel = new MapsPlaceholder();
            Coordinate coordinate = state.toCoordinate(
                    event.event.getTrigger().getCenter().getCartesianCoordinate().getX(),
                    event.event.getTrigger().getCenter().getCartesianCoordinate().getY()
            );
            LatLng trigger = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
            model.triggers.items.add(triggerItemModel);
        }
    }

    /**
     * Replaces any existing elementStore, then adds every POI as a marker both through addMarker
     * and into a floor id to POI id map handed over by setMarkersByFloor.
     */
    public final void mapPois(MapState state, FloorNameRequest model) {
        model.elementStore = new ElementStore();
        HashMap<Integer, HashMap<Integer, MapMarker2>> markers = new HashMap<>();
        for (PoiSelection poi : state.positionCalibrator.pois) {
            MapMarker2 markerModel = new MapMarker2();
            // Identifiers must be numeric strings; a non-numeric POI or floor identifier throws
            // NumberFormatException and aborts the whole mapping.
            markerModel.key = Integer.parseInt(poi.selectedPoi.getIdentifier());
            markerModel.buildingId = state.buildingId;
            markerModel.floorId = Integer.parseInt(poi.selectedPoi.getFloorIdentifier());
            markerModel.category = poi.selectedPoi.getCategory().getIdentifier();
            markerModel.poi = poi.selectedPoi;
            final Coordinate coordinate = poi.selectedPoi.getCoordinate();
            markerModel.position = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
            HashMap<Integer, MapMarker2> current;
            if (markers.containsKey(markerModel.floorId)) {
                current = markers.get(markerModel.floorId);
            } else {
                current = new HashMap<>();
            }
            // Two POIs with the same key on one floor leave only the later one in the per-floor
            // map, while addMarker is still called for both.
            current.put(markerModel.key, markerModel);
            // The put is needed for a newly created floor map; for an existing one it stores the
            // same instance again. Example: POIs 10 and 11 on floor 2 give {2: {10, 11}}.
            markers.put(markerModel.floorId, current);
            model.elementStore.addMarker(markerModel);
        }

        model.elementStore.setMarkersByFloor(markers);
    }

    public final void mapExtraMarkers(MapState state, FloorNameRequest model) {
        // Extra markers carry only category and position, with key, buildingId and floorId left at
        // their defaults; they are appended to the existing extraMarkers list.
        for (OutdoorPoi poi : state.floorTransitions.items) {
            MapMarker2 markerModel = new MapMarker2();
            markerModel.category = poi.poi.getCategory().getIdentifier();
            final Coordinate coordinate = poi.poi.getCoordinate();
            markerModel.position = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
            model.extraMarkers.add(markerModel);
        }
    }
}
