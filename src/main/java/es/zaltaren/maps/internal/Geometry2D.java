package es.zaltaren.maps.internal;

/**
 * A geometry of the plane, such as a {@link Point2D}.
 */
public interface Geometry2D {
}
