package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.cartography.calibration.Grid;
import es.zaltaren.sdk.model.cartography.calibration.Scans;
import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.util.Collections;
import java.util.List;

/**
 * The calibration scans of a floor: where they were taken (x, y measured from the building's
 * bottom) and the grid of how many fall in each cell; the points, placed on the floor, are added
 * against the building ({@code CommunicationManagerImpl.setScanPoints}).
 */
public class CalibrationScans implements Scans {

    public final Grid grid;
    public final List<CartesianCoordinate> cartesianCoordinates;
    public List<Point> points = Collections.emptyList();

    public CalibrationScans(Grid grid, List<CartesianCoordinate> cartesianCoordinates) {
        this.grid = grid;
        this.cartesianCoordinates = cartesianCoordinates;
    }

    public List<CartesianCoordinate> getCartesianCoordinates() {
        return cartesianCoordinates;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
