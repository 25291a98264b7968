package es.zaltaren.maps.internal;

/**
 * One vertex of a {@link ShapeDataPoints} polygon.
 */
public class ShapeDataPoint {

    public final double x;
    public final double y;

    public ShapeDataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
