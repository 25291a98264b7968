/*
 * Mutable pair of doubles with public fields, read directly by ModelConverter when building
 * GeoPoint values.
 */
package es.zaltaren.maps.internal;

public class DoublePoint {
    public double horizontal;
    public double vertical;

    public DoublePoint(double horizontal, double vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
