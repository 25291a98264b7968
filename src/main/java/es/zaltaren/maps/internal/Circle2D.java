/*
 * Mutable circle that tests whether a point lies inside or outside its boundary, depending on the
 * inside flag, and compares instances field by field through DoubleUtils.
 */
package es.zaltaren.maps.internal;

import java.util.Locale;

public class Circle2D extends BaseCloneable2 implements EmptinessCheck {

    public double centerX;
    public double centerY;
    public double radius = 0d;
    /**
     * When false, contains inverts and accepts points at one radius or more from the center.
     */
    public boolean inside = true;


    /** Creates a new instance of type Circle2D */
    public Circle2D() {
        this(0d, 0d, 0d, true);
    }

    /** Creates a new instance of type Circle2D */
    public Circle2D(double centerX, double centerY, double radius) {
        this(centerX, centerY, radius, true);
    }

    /** Creates a new instance of type Circle2D */
    public Circle2D(double centerX, double centerY, double radius, boolean inside) {
        super();

        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.inside = inside;
    }

    /**
     * Divides the offsets by radius so the test is against the unit circle; e.g. center (0,0),
     * radius 2 and point (1,1) give 0.25 + 0.25 = 0.5 < 1, inside. A point exactly on the edge
     * gives 1 and counts as outside. With radius 0 the division yields infinity or NaN, the
     * comparison is false, and contains returns the negation of inside.
     */
    public boolean contains(Point2D point) {
        // Normalize
        double normalizedX = (point.getX() - centerX) / radius;
        double normalizedY = (point.getY() - centerY) / radius;
        // if inside -> normalizedDistance < 1, if outside -> normalizedDistance > 1
        boolean valid = (normalizedX * normalizedX + normalizedY * normalizedY) < 1;
        return valid == inside;
    }


    /**
     * A circle without radius covers nothing.
     */
    @Override
    public boolean isEmpty() {
        return radius <= 0;
    }

    @Override
    @Deprecated
    public Circle2D clone() {
        return new Circle2D(centerX, centerY, radius, inside);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Circle2D)) {
            // Objects that are not a Circle2D fall through to the superclass equality.
            return super.equals(obj);
        }
        Circle2D obj2 = (Circle2D) obj;
        // Coordinates and radius go through DoubleUtils.doublesEqual rather than ==.
        if (!DoubleUtils.doublesEqual(this.centerX, obj2.centerX)) {
            return false;
        }
        if (!DoubleUtils.doublesEqual(this.centerY, obj2.centerY)) {
            return false;
        }
        if (!DoubleUtils.doublesEqual(this.radius, obj2.radius)) {
            return false;
        }
        if (this.inside != obj2.inside) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        String i = this.inside ? "true" : "false";
        // Locale.US keeps the decimal point a period; each number is padded to width 7 with 2
        // decimals, e.g. radius 2 prints as "   2.00".
        return String.format(Locale.US, "Circle2D(%7.2f,%7.2f,%7.2f,%s)", this.centerX, this.centerY, this.radius, i);
    }

}
