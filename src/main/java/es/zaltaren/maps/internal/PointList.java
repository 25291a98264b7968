/*
 * Abstract base for shapes defined by an ordered list of Point2D values, and empty exactly when it
 * holds no points.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collection;

public abstract class PointList extends BaseCloneable implements EmptinessCheck {

    public ArrayList<Point2D> points;

    public PointList() {
        this.points = new ArrayList<>();
    }

    public PointList(Collection<? extends Point2D> points) {
        // Copies the references into a new list, so later changes to the caller's collection do
        // not affect this one.
        this.points = new ArrayList<>(points.size());
        this.points.addAll(points);
    }

    public PointList(Point2D... points) {
        this.points = new ArrayList<>(points.length);
        for (Point2D point : points) {
            this.points.add(point);
        }
    }

    public Collection<Point2D> getPoints() {
        // Returns the internal list itself, so changes made through it alter this shape.
        return points;
    }

    @Override
    public boolean isEmpty() {
        return points.size() == 0;
    }
}
