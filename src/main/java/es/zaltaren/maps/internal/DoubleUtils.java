/*
 * Bitwise double equality: NaN equals NaN, but 0.0 and -0.0 differ.
 */
package es.zaltaren.maps.internal;

public final class DoubleUtils {

    public static boolean doublesEqual(double a, double b) {
        return Double.doubleToLongBits(a) == Double.doubleToLongBits(b);
    }

}
