package es.zaltaren.maps.internal;

/**
 * Both flags are fixed values: legacy mode always off, default always on.
 */
public class FeatureFlags2 {

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isDefaultEnabled() {
        return true;
    }
}
