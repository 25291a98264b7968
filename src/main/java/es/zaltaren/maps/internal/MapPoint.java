/*
 * A numbered point on a floor, with a geographic coordinate and a planar x/y offset. The
 * constructor sets the floor, the index and the coordinate, and the offsets stay 0 until the
 * setters change them. toPoint turns the index and floor into strings, copies the coordinate's
 * latitude and longitude into a Coordinate and puts the offsets into a CartesianCoordinate.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

public class MapPoint {

    public int index;
    public int floor;

    public GeoPoint coordinate;

    public float offsetX;
    public float offsetY;

    /**
     * The key argument is stored as the index.
     */
    public MapPoint(int floor, int key, GeoPoint coordinate) {

        this.floor = floor;
        this.index = key;
        this.coordinate = coordinate;
    }
    public int getIndex() {
        return index;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public int getFloor() {
        return floor;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public GeoPoint getCoordinate() {
        return coordinate;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Point toPoint() {
        return new Point(String.valueOf(index), String.valueOf(floor),
                new Coordinate(coordinate.latitude, coordinate.longitude),
                new CartesianCoordinate(offsetX, offsetY));
    }
}
