package es.zaltaren.maps.internal;

import java.util.Collection;

/**
 * A collection of shapes.
 */
public interface ShapeCollection extends EmptinessCheck {

    /**
     * Shapes.toShapeSet converts these paths in this iteration order.
     */
    Collection<? extends PointPath> getShapes();

}
