/*
 * Mutable 2D point that also acts as a one-element collection of itself. Equality compares both
 * coordinates with DoubleUtils.doublesEqual, and clone builds a fresh point from the current x and
 * y.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Point2D implements Geometry2D, Iterable<Point2D>, Cloneable {

    public double x, y;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Deprecated
    @SuppressWarnings({"CloneDoesntCallSuperClone", "MethodDoesntCallSuperMethod"})
    @Override
    public Point2D clone() {
        return new Point2D(this.x, this.y);
    }

    /**
     * Each call builds a new one-item list, so iterating yields this same point exactly once.
     */
    @Override
    public Iterator<Point2D> iterator() {
        return this.toCollection().iterator();
    }

    public Collection<Point2D> toCollection() {
        final Collection<Point2D> result = new ArrayList<>(1);
        result.add(this);
        return result;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        // For x 1.5 and y 2, this reads Point2D(1.5, 2.0).
        return new String(
                "Point2D(" + this.x + ", " + this.y + ")"
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point2D)) return false;
        Point2D oPoint = (Point2D) o;
        if (!DoubleUtils.doublesEqual(this.x, oPoint.x)) return false;
        if (!DoubleUtils.doublesEqual(this.y, oPoint.y)) return false;
        return true;
    }

    /**
     * Constant, because equals compares with DoubleUtils.doublesEqual and the coordinates are
     * mutable; any point that equals another must share its hash code.
     */
    @Override
    public int hashCode() {
        return 0;
    }

}
