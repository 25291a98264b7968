package es.zaltaren.commonutils.hotspotdisablermonitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads whether the Wi-Fi hotspot is on from the system's sticky hotspot-state broadcast, and
 * turns it off where the system still lets an app do so (before Android 8); elsewhere it opens the
 * tethering settings so that the user can.
 */
public class HotspotManager {
    static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    static final int WIFI_AP_STATE_ENABLED = 13;

    private final Context context;

    public HotspotManager(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        Intent state = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(ACTION_WIFI_AP_STATE_CHANGED));
        return state != null && state.getIntExtra(EXTRA_WIFI_AP_STATE, 0) == WIFI_AP_STATE_ENABLED;
    }

    public void disableorOpenConfig() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Object disabled = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, null, false);
            if (Boolean.TRUE.equals(disabled)) {
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException notAllowed) {
            // Gone since Android 8, or refused: the user turns it off in the settings.
        }
        Intent tetherSettings = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        if (context.getPackageManager().resolveActivity(tetherSettings, 0) == null) {
            tetherSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        context.startActivity(tetherSettings);
    }
}
