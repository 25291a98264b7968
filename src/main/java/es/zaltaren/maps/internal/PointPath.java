/*
 * An ordered path of points with value equality over that sequence. Two paths are equal when they
 * hold equal points in the same order. The hash is built with the same 31-multiplier formula as
 * List.hashCode, so equal paths hash alike. Copying produces a new list that shares the Point2D
 * objects.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collection;

public class PointPath extends PointList {

    public PointPath() {
    }

    public PointPath(PointList polygon) {
        // Copies the other shape's point references into a new list of its own.
        super(polygon.points);
    }

    public PointPath(Collection<? extends Point2D> points) {
        super(points);
    }

    public PointPath(Point2D... points) {
        super(points);
    }

    public static PointPath of(Point2D... points) {
        return new PointPath(points);
    }

    @Override
    @Deprecated
    public PointPath clone() {
        // A shallow copy: the list is new, but each Point2D is shared with the original.
        ArrayList<Point2D> dcopy = new ArrayList<Point2D>(this.points.size());
        for (Point2D point: this.points) {
            dcopy.add(point);
        }

        return new PointPath(dcopy);
    }

    @Override
    public boolean equals(Object other) {
        // Accepts any PointPath instance, including subclasses. Order matters, so [a,b] does not
        // equal [b,a].
        if(!(other instanceof PointPath)) return false;
        PointList otherPath = (PointPath) other;
        if(points.size()!=otherPath.points.size()) return false;
        for(int i=0;i<points.size();i++) {
            if(!points.get(i).equals(otherPath.points.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: for points p and q, h = 31 * (31 * 1 + p.hash) + q.hash. An empty path hashes
        // to 1.
        int h = 1;
        for(int i=0;i<points.size();i++) {
            h = 31*h + points.get(i).hashCode();
        }
        return h;
    }

}
