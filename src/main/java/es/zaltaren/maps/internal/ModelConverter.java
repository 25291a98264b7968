/*
 * Builds a MapState from a MapSnapshot field by field. DoublePoint values become GeoPoint values,
 * Quality values become ZoomMode values, and the floor list passes through MapItemStateMapper.
 * convertAll applies convert to each snapshot of a list in order.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {
    /**
     * Used by convert to map the snapshot's floors list.
     */
    public MapItemStateMapper valueConverter = new MapItemStateMapper();

    public MapState convert(MapSnapshot source) {
        // List of doublePoints to POJOs
        List<GeoPoint> resultPoints = new ArrayList<>();
        // Each DoublePoint becomes a GeoPoint in the same order; an empty list gives an empty
        // result.
        for(DoublePoint p: source.legacyPoints){
         resultPoints.add(new GeoPoint(
                 p.horizontal,
                 p.vertical
         ));
        }

        // The constructor takes the name, position, scale and points; the position goes through
        // the same horizontal and vertical copy as the points.
        MapState result = new MapState(
                source.legacyName,//name
                new GeoPoint(
                        source.legacyPosition.horizontal,
                        source.legacyPosition.vertical
                ),
                source.legacyScale,
                resultPoints//points
        );
        // The remaining values are copied by plain assignment, and these lines alone decide which
        // snapshot field lands in which MapState field.
        result.buildingId = source.legacyId;
        result.setReady(source.hasFloors);
        result.setLoaded(source.hasMarkers);
        result.setZoomLevel(source.zoomLevel);
        result.setFloorSwitching(source.visible);
        // Both quality values go through convertSizeType, so a null quality throws
        // NullPointerException from its switch.
        result.setZoomMode(convertSizeType(source.quality));
        result.setTargetZoomMode(
                convertSizeType(source.defaultQuality)
        );
        result.floors = valueConverter.mapItems(source.floors);


        result.selectedFloorIndex = source.getSelectedIndex();
        result.building = source.building;
        result.setImpossibleToCalibrate(source.showsLabels);
        result.setOutdoorMode(source.showsRoute);
        result.hasLocation = source.showsTraffic;
        result.floorTransitions = source.settings;
        result.positionCalibrator = source.viewport;
        result.floorStore = source.options;
        result.calibrating = source.showsPois;
        result.prepared = source.showsBuildings;
        result.previousFloorId = source.selectedIndex;
        result.setPreparer(source.styles);

        result.setLocked(source.isHidden());
        result.setVisible(source.isEnabled());
        return result;
    }

    public List<MapState> convertAll(List<MapSnapshot> models) {
        // Sized to the input and filled in input order, so index i of the result comes from index
        // i of models.
        List<MapState> result = new ArrayList<>(models.size());
        for (MapSnapshot model : models) {
            result.add(convert(model));
        }
        return result;
    }

    public final MapState.ZoomMode convertSizeType(final MapSnapshot.Quality source) {
        MapState.ZoomMode mode = null;

        // A constant with no case here leaves mode null, and null is returned as is.
        switch (source) {
            case LOW:
                mode = MapState.ZoomMode.LOW;
                break;
            case BIG:
                mode = MapState.ZoomMode.BIG;
                break;
        }
        return mode;
    }
}
