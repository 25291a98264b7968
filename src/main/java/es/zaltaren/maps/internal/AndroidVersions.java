package es.zaltaren.maps.internal;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class AndroidVersions {

    /**
     * True from Android 9 (Pie) on.
     */
    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
