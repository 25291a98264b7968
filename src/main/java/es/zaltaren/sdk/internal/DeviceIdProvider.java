package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.SecureRandom;

/**
 * The device's identity towards the dashboard: a random id made on first use and kept across
 * runs, its Wi-Fi MAC address, and file-name-safe forms of paths.
 */
public final class DeviceIdProvider {

    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceIdProvider() {
    }

    public static synchronized long getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("es.zaltaren.sdk.device", Context.MODE_PRIVATE);
        long id = preferences.getLong(KEY_DEVICE_ID, 0);
        if (id == 0) {
            id = 1 + (new SecureRandom().nextLong() & (Long.MAX_VALUE - 1));
            preferences.edit().putLong(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The MAC address the device's Wi-Fi reports, or "" without Wi-Fi.
     */
    public static String macAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The path with every character other than letters, digits, '.', '-' and '_' made '_'.
     */
    public static String sanitizePath(String path) {
        return path.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
