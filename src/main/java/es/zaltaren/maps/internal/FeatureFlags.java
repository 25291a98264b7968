package es.zaltaren.maps.internal;

public class FeatureFlags {

    static {
        System.currentTimeMillis();
    }

    /**
     * Always false, so any feature guarded by this stays off.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

}
