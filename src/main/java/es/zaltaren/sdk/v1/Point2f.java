/*
 * Immutable plane point with Euclidean distance and value equality.
 */
package es.zaltaren.sdk.v1;

/**
 * A point of the plane, in metres (a building's cartesian coordinates).
 */
public final class Point2f {

    public final double x;
    public final double y;

    public Point2f(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double distanceTo(Point2f other) {
        // Example: from (0, 0) to (3, 4) gives 5.
        return Math.hypot(x - other.x, y - other.y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point2f)) return false;
        Point2f other = (Point2f) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Double.hashCode in hashCode.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }
}
