package es.zaltaren.maps.internal;

import android.app.ActivityManager;
import android.content.Context;

/**
 * What the device can afford, read from the system.
 */
public class DeviceCapabilities {

    private final ActivityManager activityManager;

    private DeviceCapabilities(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public static DeviceCapabilities from(Context context) {
        return new DeviceCapabilities((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * Large floor plans are scaled down on devices the system counts as low on memory.
     */
    public boolean shouldDownscaleMaps() {
        return activityManager != null && activityManager.isLowRamDevice();
    }
}
