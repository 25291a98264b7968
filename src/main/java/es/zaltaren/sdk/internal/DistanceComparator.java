package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.v1.Point2f;

import java.util.Comparator;

/**
 * Orders points by their distance to a reference point, the nearest first.
 */
public class DistanceComparator implements Comparator<Point2f> {

    public final Point2f reference;

    public DistanceComparator(Point2f reference) {
        this.reference = reference;
    }

    @Override
    public int compare(Point2f a, Point2f b) {
        return Double.compare(a.distanceTo(reference), b.distanceTo(reference));
    }
}
