/*
 * Holds the mutable state of one building on the map: its floors and which one is selected, zoom
 * level and mode, ready and loaded flags, and calibration flags. Geographic positions are
 * converted to building-local cartesian coordinates with the building's dimensions, center and
 * rotation. Location updates can move the floor selection. Floor lookups compare each FloorItem's
 * floorIndex and return positions in the floors list, which selectedFloorIndex stores. Equality
 * and hashing use only identifier.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapState {

    /**
     * LOW covers zoom levels at or below 14 and BIG covers levels above 14, as set by
     * updateZoomLevel.
     */
    public enum ZoomMode {
        LOW, BIG
    }

    /**
     * getState derives this from boolean fields each time; it is not stored.
     */
    public enum CalibrationState {
        IMPOSSIBLE_TO_CALIBRATE_DUE_TO_POSITIONING,
        UNPREPARED, PREPARED, CALIBRATING
    }

    /**
     * Used by hasAreaChanged to turn GeoPoints into Point2D with x as longitude and y as latitude.
     */
    public final CoordinateMapper coordinateMapper = new CoordinateMapper();
    public String identifier;
    public Building building;
    public GeoPoint origin;
    public double rotation;
    public List<FloorItem> floors = new ArrayList<>();
    public int buildingId;
    /**
     * Holds a floorIndex value, not a list position. It stays -1 until selectFloor replaces a
     * floor that is present in the list.
     */
    public int previousFloorId = -1;
    /**
     * A position in floors. At -1, or at any value at or past the list size, getSelectedFloor
     * returns null.
     */
    public int selectedFloorIndex = -1;
    public double zoomLevel = 0;
    /**
     * The initializer for targetZoomMode reads zoomMode, which is already LOW because field
     * initializers run in declaration order.
     */
    public ZoomMode zoomMode = ZoomMode.LOW, targetZoomMode = zoomMode;
    /**
     * ready, floorSwitching and loaded default to false, and visible starts true.
     */
    public boolean locked = false, impossibleToCalibrate = false, outdoorMode = false,
            hasLocation = false,
            calibrating = false, ready, floorSwitching, prepared = false, visible = true,
            loaded;
    public SelectionState positionCalibrator = new SelectionState();
    public ListHolder floorTransitions = new ListHolder();
    public RouteHistory floorStore = new RouteHistory();
    /**
     * Set only by the four-argument constructor, so it is null after the no-argument one.
     * hasAreaChanged needs it set.
     */
    public List<GeoPoint> points;
    public PreparationController preparer = new PreparationController();

    public MapState(String identifier, GeoPoint origin, double rotation, List<GeoPoint> points) {
        this.identifier = identifier;
        this.origin = origin;
        this.rotation = rotation;
        this.points = points;
        this.ready = false;
        this.loaded = false;
    }

    /**
     * Leaves identifier, building and points null. Callers must set them before conversion, area
     * or equality methods are used.
     */
    public MapState() {
        zoomLevel = 0;
    }

    public void setTargetZoomMode(ZoomMode targetZoomMode) {
        this.targetZoomMode = targetZoomMode;
    }

    public ZoomMode getTargetZoomMode() {
        return targetZoomMode;
    }

    public void setZoomMode(ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
    }

    // Zoom levels above 14 use the BIG mode; the switching flag marks a crossing of that threshold
    public void updateZoomLevel(double newZoomLevel) {
        double previousZoomLevel = this.zoomLevel;
        ZoomMode newMode;
        // Example with the threshold strictly above 14: going from 13 to 15 sets floorSwitching
        // true, zoomMode LOW and target BIG. Then going to 16 sets switching false and both modes
        // to BIG. Then going to 12 sets switching true, zoomMode BIG and target LOW. A level of
        // exactly 14.0 counts as LOW.
        if (newZoomLevel > 14.0) {
            if (!(previousZoomLevel > 14.0)) {
                setFloorSwitching(true);
                setZoomMode(ZoomMode.LOW);
                newMode = ZoomMode.BIG;
            } else {
                setFloorSwitching(false);
                newMode = ZoomMode.BIG;
                setZoomMode(newMode);
            }
        } else if (previousZoomLevel > 14.0) {
            setFloorSwitching(true);
            setZoomMode(ZoomMode.BIG);
            newMode = ZoomMode.LOW;
        } else {
            setFloorSwitching(false);
            newMode = ZoomMode.LOW;
            setZoomMode(newMode);
        }
        setTargetZoomMode(newMode);
        setZoomLevel(newZoomLevel);
    }

    public void updateFloorState(List<GeoPoint> newPoints) {
        // If the area changed, ready becomes true and loaded becomes the opposite of the old
        // ready. If it did not change, ready becomes false and loaded copies the old ready. For
        // example, a ready state whose area changes ends ready but not loaded.
        boolean hasChanged = hasAreaChanged(newPoints);
        if (hasChanged) {
            if (ready) {
                setLoaded(false);
            } else {
                setLoaded(true);
            }
            setReady(true);
        } else {
            if (ready) {
                setLoaded(true);
            } else {
                setLoaded(false);
            }
            setReady(false);
        }
    }

    public final boolean hasAreaChanged(List<GeoPoint> newPoints) {
        // Both the stored points and newPoints must be non-null, because toPoints iterates them.
        ElementCollection lastArea = computeBoundingBox(coordinateMapper.toPoints(getPoints()));
        ElementCollection newArea = computeBoundingBox(coordinateMapper.toPoints(newPoints));

        ShapeCollection intersection = Shapes.combine(newArea, lastArea);

        // Reports a change whenever Shapes.combine of the two boxes yields a non-empty collection.
        return !intersection.isEmpty();
    }

    public final ElementCollection computeBoundingBox(Collection<Point2D> elements) {
        // With an empty collection the extremes stay infinite, so all four corners are built from
        // infinities.
        double xmin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        for (Point2D point : elements) {
            double x = point.getX();
            // Example: points (1,2) and (3,0) give corners (1,0), (1,2), (3,2) and (3,0), listed
            // clockwise from the minimum corner.
            xmin = x < xmin ? x : xmin;
            xmax = x > xmax ? x : xmax;
            double y = point.getY();
            ymin = y < ymin ? y : ymin;
            ymax = y > ymax ? y : ymax;
        }
        Collection<Point2D> list = new ArrayList<>();
        list.add(new Point2D(xmin, ymin));
        list.add(new Point2D(xmin, ymax));
        list.add(new Point2D(xmax, ymax));
        list.add(new Point2D(xmax, ymin));
        return new ElementCollection(list);
    }

    public boolean isWithinRadius(Point2D center, double radius, Point2D point) {
        // Whether a point on the edge counts follows Circle2D.contains.
        return new Circle2D(center.getX(), center.getY(), radius).contains(point);
    }

    public void setImpossibleToCalibrate(boolean impossibleToCalibrate) {
        this.impossibleToCalibrate = impossibleToCalibrate;
    }

    public void onLocationUpdate(Location location) {
        // Any update sets outdoor mode and hasLocation, and nothing here clears them. Floor
        // selection then depends on impossibleToCalibrate.
        setOutdoorMode(true);
        hasLocation = true;
        selectFloorFromLocation(location);
    }

    public boolean isPointInCalibration(int x, int y) {
        return positionCalibrator.selectPoi(x, y);
    }

    public boolean isInsideBuilding(GeoPoint position) {
        CartesianCoordinate cartesianPosition = toCartesianCoordinate(position.latitude,
                position.longitude);
        // Bounds are inclusive on all sides. For example, with width 50, x = 50 is inside and x =
        // 50.1 is outside; negative coordinates are outside.
        double x = cartesianPosition.getX();
        double y = cartesianPosition.getY();
        return !(x > building.getDimensions().getWidth()) && !(y > building.getDimensions().getHeight()) && !(x < 0) && !(y < 0);
    }

    public PreparationController getPreparer() {
        return preparer;
    }

    public void setPreparer(PreparationController preparer) {
        this.preparer = preparer;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setFloorSwitching(boolean floorSwitching) {
        this.floorSwitching = floorSwitching;
    }

    public boolean isFloorSwitching() {
        return floorSwitching;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public boolean isImpossibleToCalibrate() {
        return impossibleToCalibrate;
    }

    public void setOutdoorMode(boolean outdoorMode) {
        this.outdoorMode = outdoorMode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isCalibrationReady() {
        return positionCalibrator.hasSelection();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CartesianCoordinate toCartesianCoordinate(double latitude, double longitude) {
        // Builds a new converter on each call, so building must be set.
        CoordinateConverter converter = new CoordinateConverter(building.getDimensions(), building.getCenter(),
                building.getRotation());
        return converter.toCartesianCoordinate(new Coordinate(latitude, longitude));
    }

    public Point toZaltarenFloorPoint(GeoPoint position) {
        CartesianCoordinate cartesianCoordinate = toCartesianCoordinate(position.latitude, position.longitude);
        // Uses the building id and the selected floor's floorIndex as strings. A floor must be
        // selected, or getSelectedFloor returns null and this throws.
        return new Point(String.valueOf(buildingId), String.valueOf(getSelectedFloor().floorIndex),
                new Coordinate(position.latitude, position.longitude), cartesianCoordinate);
    }

    public Coordinate toCoordinate(double x, double y) {
        CoordinateConverter converter = new CoordinateConverter(building.getDimensions(), building.getCenter(),
                building.getRotation());
        return converter.toCoordinate(new CartesianCoordinate(x, y));
    }

    /**
     * Matches on floorIndex and returns the list position, or -1 when no floor matches.
     */
    public final int indexOfFloor(FloorItem floorState) {
        for (int i = 0; i < floors.size(); i++) {
            FloorItem floor = floors.get(i);
            if (floor.floorIndex == floorState.floorIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The argument is compared against floorIndex, not any other id.
     */
    public final int indexOfFloorId(int floorId) {
        int i = -1;
        for (FloorItem state : floors) {
            i++;
            if (state.floorIndex == floorId)
                return i;
        }
        return -1;
    }

    public final int indexOfFloorState(FloorItem floor) {
        // Unlike the other lookups, this falls through to the last position when nothing matches.
        // It returns -1 only for an empty list.
        int i = -1;
        for (FloorItem state : floors) {
            i++;
            if (state.floorIndex == floor.floorIndex)
                break;
        }
        return i;
    }

    public FloorItem findFloor(int floorId) {
        // Never returns null; a miss yields a fresh FloorItem that is not in the list.
        FloorItem foundFloorState = new FloorItem();
        for (FloorItem floorState : floors) {
            if (floorState.floorIndex == floorId) {
                foundFloorState = floorState;
                break;
            }
        }
        return foundFloorState;
    }

    public FloorItem getSelectedFloor() {
        if (selectedFloorIndex == -1 || selectedFloorIndex >= floors.size())
            return null;
        return floors.get(selectedFloorIndex);
    }

    public List<Floor> getFloors() {
        // The local list shadows the field and collects each item's floor in list order.
        List<Floor> floors = new ArrayList<>();
        for (FloorItem localFloor : this.floors) {
            floors.add(localFloor.floor);
        }
        return floors;
    }

    /**
     * These four checks split the ready and loaded pair into its four combinations.
     */
    public boolean isLoadedNotReady() {
        return !isReady() && isLoaded();
    }

    public boolean isUnloaded() {
        return !isReady() && !isLoaded();
    }

    public boolean isReadyAndLoaded() {
        return isReady() && isLoaded();
    }

    public boolean isReadyNotLoaded() {
        return isReady() && !isLoaded();
    }

    public boolean isOutdoorMode() {
        return outdoorMode;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void selectFloor(FloorItem oldFloorState, FloorItem newState) {
        // Does nothing unless both floors are non-null.
        if (oldFloorState != null && newState != null) {
            oldFloorState.setSelectionState(FloorItem.SelectionState.UNSELECTED);
            int previousIndex = indexOfFloor(oldFloorState);
            if (previousIndex != -1) {
                // Records the old floor's floorIndex only when that floor is in the list.
                previousFloorId = oldFloorState.floorIndex;
                floors.set(previousIndex, oldFloorState);
            }
            newState.setSelectionState(FloorItem.SelectionState.SELECTED);
            int newFloorIndex = indexOfFloor(newState);
            if (newFloorIndex != -1) {
                floors.set(newFloorIndex, newState);
                // A match was just found, so indexOfFloorState returns that same position here.
                selectedFloorIndex = indexOfFloorState(newState);
            }
        }
    }

    public void selectFloorFromLocation(Location location) {
        // Location-driven selection happens only while impossibleToCalibrate is true; otherwise
        // this returns at once.
        if (!impossibleToCalibrate)
            return;
        if (location != null) {
            // The floor identifier must parse as an int, or Integer.parseInt throws
            // NumberFormatException. For example, "3" selects the floor whose floorIndex is 3.
            int floorId = Integer.parseInt(location.getFloorIdentifier());
            int previousFloorIndex = indexOfFloorId(floorId);
            // When no floor matches, the current selection and states stay unchanged.
            if ((previousFloorIndex != -1)) {
                FloorItem newFloor = floors.get(previousFloorIndex);
                FloorItem oldFloor = getSelectedFloor();
                if (oldFloor != null)
                    oldFloor.setSelectionState(FloorItem.SelectionState.UNSELECTED);
                newFloor.setSelectionState(FloorItem.SelectionState.SELECTED);
                selectedFloorIndex = previousFloorIndex;
            }
        }
    }

    public CalibrationState getState() {
        // Checked in precedence order: impossible, then calibrating, then prepared. So a state
        // that is both prepared and calibrating reports CALIBRATING.
        if (impossibleToCalibrate)
            return CalibrationState.IMPOSSIBLE_TO_CALIBRATE_DUE_TO_POSITIONING;
        else if (calibrating)
            return CalibrationState.CALIBRATING;
        else if (prepared)
            return CalibrationState.PREPARED;
        else
            return CalibrationState.UNPREPARED;
    }

    public void markPrepared() {
        // The flag is set before the preparer is notified, so getState already reads PREPARED
        // during prepare unless an earlier branch wins.
        prepared = true;
        getState();
        preparer.prepare();
    }

    public void resetPreparer() {
        prepared = false;
        getState();
        preparer.unprepare();
    }

    public boolean isCalibrated() {
        return positionCalibrator.clearSelectedIndex();
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public PoiSelection getPoi() {
        return positionCalibrator.getSelectedPoi();
    }

    public MapPoint getCalibrationData() {
        return positionCalibrator.getSelection();
    }

    public CustomPoiEntity getPositionInfo() {
        return positionCalibrator.getBuilding();
    }

    public boolean isLocked() {
        return locked;
    }

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public boolean isIdle() {
        // True only when neither calibrating nor prepared is set.
        return !calibrating && !prepared;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean equals(Object otherState) {
        if (this == otherState) {
            return true;
        }
        // The exact class must match, so subclass instances are never equal. identifier must be
        // non-null on this instance when the other object is a MapState.
        if (otherState != null && MapState.class == otherState.getClass() &&
                identifier.equals(((MapState) otherState).identifier)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null identifier hashes to 0.
        return identifier == null ? 0 : identifier.hashCode();
    }

}
