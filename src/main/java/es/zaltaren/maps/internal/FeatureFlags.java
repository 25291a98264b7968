/*
 * Fixed feature switches: two always report off and one always reports on.
 */
package es.zaltaren.maps.internal;

public class FeatureFlags {

    static {
        System.currentTimeMillis();
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isDefaultEnabled() {
        return true;
    }

}
