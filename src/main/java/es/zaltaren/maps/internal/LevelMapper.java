package es.zaltaren.maps.internal;

/**
 * Mapping helper class to help convert level models into map states.
 */
public class LevelMapper {
    private final LatLngConverter pointMapper = new LatLngConverter();
    private final PoiItemMapper areaMapper = new PoiItemMapper();

    /**
     * LOW maps to LOW and HIGHT maps to BIG. Any other value yields null, and a null argument
     * makes the switch throw.
     */
    private MapState.ZoomMode mapQuality(FloorNameRequest.HeightLevel quality) {
        MapState.ZoomMode zoomMode = null;
        switch (quality) {
            case LOW:
                zoomMode = MapState.ZoomMode.LOW;
                break;
            case HIGHT:
                zoomMode = MapState.ZoomMode.BIG;
                break;
            default:
                // no matching zoom mode
                break;
        }
        return zoomMode;
    }

    /**
     * Convert a model level into a map state.
     *
     * @param model the request that can be converted into a map state snapshot.
     * @return a map state
     */
    public MapState convertLevel(FloorNameRequest model) {
        // Copies the model field by field. The zoom modes may end up null if they have no mapping.
        MapState state = new MapState();
        state.identifier = model.identifier;
        state.buildingId = model.id;
        state.building = model.building;
        state.points = pointMapper.toPoints(model.points);
        state.floors = areaMapper.toMapItems(model.floors);
        state.hasLocation = model.hasLocation;
        state.rotation = model.rotation;
        state.origin = pointMapper.toPoint(model.center);
        state.selectedFloorIndex = model.selectedFloorIndex;
        state.setLoaded(model.loaded);
        state.setOutdoorMode(model.forceOutdoorMode);
        state.setFloorSwitching(model.floorSwitching);
        state.setImpossibleToCalibrate(model.notConfidentIndoorLocation);
        state.setReady(model.ready);
        state.setVisible(model.visible);
        state.setZoomMode(mapQuality(model.heightLevel));
        state.setTargetZoomMode(mapQuality(model.targetHeightLevel));
        state.previousFloorId = model.previousFloorId;
        state.setZoomLevel(model.zoom);
        // The pois are rebuilt from the model's markers rather than copied.
        state.positionCalibrator = convertPoiList(model.elementStore);
        state.setPreparer(model.preparer);
        return state;
    }

    /**
     * Converts the markers of a store into a poi selection list.
     * @param store the store holding the markers.
     * @return selection list with the poi of each marker.
     */
    private SelectionState convertPoiList(ElementStore store) {
        SelectionState pois = new SelectionState();
        PoiSelection poiSelection;
        // Each marker's poi is wrapped in a new selection. Markers with a null poi give selections
        // that PoiSearch skips.
        for (MapMarker2 marker : store.getMarkers()) {
            poiSelection = new PoiSelection();
            poiSelection.selectedPoi = marker.poi;
            pois.pois.add(poiSelection);
        }
        return pois;
    }
}
