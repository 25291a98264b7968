/*
 * Wraps the Android WifiManager to turn Wi-Fi on and to put back an earlier enabled state.
 * restoreWifi enables Wi-Fi only when wifiWasEnabled is true and Wi-Fi is now off. It then always
 * clears the flag, so a second restore does nothing until the flag is set again.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiController implements MapMarker {

    public final WifiManager wifiManager;
    public boolean wifiWasEnabled;

    public WifiController(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public static WifiController create(Context context) {

        // Uses the application context, so the manager does not hold on to the caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return new WifiController(wifiManager);
    }

    public void enableWifi() {

        if (!isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void restoreWifi() {

        boolean finalWifiWasEnabled = wifiWasEnabled;
        boolean wifiEnabled = isWifiEnabled();
        boolean shouldRestoreInitialState = finalWifiWasEnabled && !wifiEnabled;

        if(shouldRestoreInitialState){
            enableWifi();
        }
        wifiWasEnabled = false;
    }
}
