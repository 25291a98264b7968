/*
 * Groups four geographic corner coordinates into one unchanging holder. It has no Parcel or map
 * support, and it inherits identity-based equality.
 */
package es.zaltaren.sdk.model.location;

/**
 * The four corners of a building, named by where they lie before the building is rotated.
 */
public class Bounds {

    private final Coordinate northWest;
    private final Coordinate northEast;
    private final Coordinate southWest;
    private final Coordinate southEast;

    /**
     * Arguments come in the order north-west, north-east, south-west, south-east. Swapping two of
     * them still compiles but mislabels the corners.
     */
    public Bounds(Coordinate northWest, Coordinate northEast, Coordinate southWest, Coordinate southEast) {
        this.northWest = northWest;
        this.northEast = northEast;
        this.southWest = southWest;
        this.southEast = southEast;
    }

    public Coordinate getNorthWest() {
        return northWest;
    }

    public Coordinate getNorthEast() {
        return northEast;
    }

    public Coordinate getSouthWest() {
        return southWest;
    }

    public Coordinate getSouthEast() {
        return southEast;
    }

    @Override
    public String toString() {
        return "Bounds{northWest=" + northWest + ", northEast=" + northEast
                + ", southWest=" + southWest + ", southEast=" + southEast + '}';
    }
}
