package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts MapState objects to MapSnapshot format.
 * 
 * <p>The conversion includes:
 * <ul>
 *   <li>Mapping zoom modes to quality settings</li>
 *   <li>Converting floor items to visual representations</li>
 *   <li>Copying the remaining map state fields</li>
 * </ul>
 */
public class MapStateConverter {

    public final FloorItemMapper levelMapper = new FloorItemMapper();

    /** Converts ZoomMode to MapSnapshot.Quality */
    public final MapSnapshot.Quality convertQuality(MapState.ZoomMode mode) {
        MapSnapshot.Quality quality = null;
        // A null mode throws NullPointerException at the switch; a constant not listed leaves the
        // result null.
        switch (mode) {
            case LOW:
                quality = MapSnapshot.Quality.LOW;
                break;
            case BIG:
                quality = MapSnapshot.Quality.BIG;
                break;
        }
        return quality;
    }

    /**
     * Converts a single MapState to MapSnapshot.
     *
     * @param ms The state to convert
     * @return The equivalent snapshot
     */
    public MapSnapshot toMapState(MapState ms) {
        // Fields not assigned below keep their MapSnapshot defaults.
        MapSnapshot out = new MapSnapshot();
        List<DoublePoint> legacyPoints = new ArrayList<>();
        for (GeoPoint p : ms.getPoints()) {
            legacyPoints.add(new DoublePoint(p.latitude, p.longitude));
        }
        // Each snapshot field takes exactly the source value assigned here; several differ in name
        // from their source, so match them by this code.
        out.legacyId = ms.buildingId;
        out.legacyName = ms.identifier;
        out.legacyScale = ms.rotation;
        out.legacyPosition = new DoublePoint(ms.origin.latitude, ms.origin.longitude);
        out.legacyPoints = legacyPoints;
        out.hasFloors = ms.isReady();
        out.hasMarkers = ms.isLoaded();
        out.zoomLevel = ms.getZoomLevel();
        out.visible = ms.isFloorSwitching();
        out.quality = convertQuality(ms.getZoomMode());
        out.defaultQuality = convertQuality(ms.getTargetZoomMode());
        out.floors = levelMapper.toFloorItems(ms.floors);
        // This writes floorIndex; the selectedIndex field is set separately from previousFloorId
        // below.
        out.setSelectedIndex(ms.selectedFloorIndex);
        out.building = ms.building;
        out.showsLabels = ms.isImpossibleToCalibrate();
        out.showsRoute = ms.isOutdoorMode();
        out.showsTraffic = ms.hasLocation;
        // Settings, viewport and options reference the source's own objects, so changes through
        // either side are shared.
        out.settings = ms.floorTransitions;
        out.viewport = ms.positionCalibrator;
        out.options = ms.floorStore;
        out.showsPois = ms.calibrating;
        out.showsBuildings = ms.prepared;
        out.selectedIndex = ms.previousFloorId;
        out.styles = ms.getPreparer();
        // hidden comes from the locked flag and enabled from the visible flag.
        out.setHidden(ms.isLocked());
        out.setEnabled(ms.isVisible());

        return out;
    }

    /**
     * Converts a list of MapStates to MapSnapshots.
     *
     * @param buildings The states to convert
     * @return List of equivalent snapshots
     */
    public List<MapSnapshot> toMapStates(List<MapState> buildings) {
        // Keeps input order and size; a null list throws NullPointerException.
        List<MapSnapshot> out = new ArrayList<>(buildings.size());
        for (MapState ms : buildings) {
            out.add(toMapState(ms));
        }
        return out;
    }

}
