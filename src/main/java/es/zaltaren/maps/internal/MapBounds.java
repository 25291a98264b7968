/*
 * Immutable box given by its minimum and maximum X and Y, stored exactly as passed without
 * checking their order.
 */
package es.zaltaren.maps.internal;

/**
 * Axis-aligned box around a {@link CameraState}.
 */
public class MapBounds {

    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;

    public MapBounds(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
