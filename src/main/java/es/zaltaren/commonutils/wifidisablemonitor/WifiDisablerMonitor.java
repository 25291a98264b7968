/*
 * Keeps Wi-Fi switched off and reports each time it turns it off. start stores the listener,
 * disables Wi-Fi if it is on and notifies, then registers a receiver for Wi-Fi state broadcasts.
 * Every broadcast rechecks the live state and repeats the disable-and-notify step when Wi-Fi reads
 * as enabled. stop clears the listener and unregisters, and both methods are synchronized on the
 * monitor. The receivers are inner classes, so they share the controller and the current listener
 * field with the outer instance.
 */
package es.zaltaren.commonutils.wifidisablemonitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiDisablerMonitor {
  public interface OnWifiDisabledListener {
    void onWifiDisabled();
  }

  private final Context context;
  private final WifiController wifiController;
  private final WifiChangeReceiver wifiChangeReceiver;
  private OnWifiDisabledListener listener;

  /**
   * Both system services come from the application context, while the context passed in is the one
   * kept for registering and unregistering the receiver.
   */
  public static WifiDisablerMonitor create(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager)
            context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    WifiManager wifiManager =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return new WifiDisablerMonitor(context, connectivityManager, wifiManager);
  }

  public WifiDisablerMonitor(
      Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
    this.context = context;
    this.wifiController = new WifiController(connectivityManager, wifiManager);
    this.wifiChangeReceiver = new WifiChangeReceiver();
  }

  /**
   * The receiver is registered only after the first check, and its onReceive queries the state
   * again. So a broadcast caused by this disable triggers another notification only if Wi-Fi still
   * reads as enabled at that moment.
   */
  public synchronized void start(OnWifiDisabledListener listener) {
    this.listener = listener;
    if (wifiController.isEnabled()) {
      wifiController.disable();
      notifyOnWifiDisabled(listener);
    }
    registerReceiver();
  }

  /**
   * Clearing the listener before unregistering means a broadcast that still arrives finds null,
   * and notifyOnWifiDisabled skips the call.
   */
  public synchronized void stop() {
    listener = null;
    unregisterReceiver();
  }

  private void notifyOnWifiDisabled(OnWifiDisabledListener listener) {
    if (listener != null) {
      listener.onWifiDisabled();
    }
  }

  private void registerReceiver() {
    wifiChangeReceiver.registerReceiver(context);
  }

  private void unregisterReceiver() {
    // WifiChangeReceiver.unregisterReceiver does not catch the exception itself, so this catch
    // lets stop run before start, or twice, without throwing.
    try {
      wifiChangeReceiver.unregisterReceiver(context);
    } catch (IllegalArgumentException irgnored) {
      // The receiver was not registered
    }
  }

  class WifiController {
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;

    WifiController(ConnectivityManager connectivityManager, WifiManager wifiManager) {
      this.connectivityManager = connectivityManager;
      this.wifiManager = wifiManager;
    }

    private void enable() {
      wifiManager.setWifiEnabled(true);
    }

    private void disable() {
      wifiManager.setWifiEnabled(false);
    }

    private boolean isEnabled() {
      return wifiManager.isWifiEnabled();
    }

    /**
     * Walks every network the connectivity service reports and returns true at the first one that
     * is connected and of Wi-Fi type; with no such network the result stays false.
     */
    @SuppressLint("MissingPermission")
    private boolean isConnected() {
      boolean res = false;
      Network[] networks = connectivityManager.getAllNetworks();
      for (Network network : networks) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
        if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          res = true;
          break;
        }
      }
      return res;
    }
  }

  /**
   * Reacts the same way as WifiChangeReceiver but to network state broadcasts, and swallows the
   * unregister exception itself.
   */
  class WifiConnectedReceiver extends BroadcastReceiver {

    public void registerReceiver(Context context) {
      IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      context.registerReceiver(this, intentFilter);
    }

    public void unregisterReceiver(Context context) {
      try {
        context.unregisterReceiver(this);
      } catch (IllegalArgumentException ingored) {
        // The receiver was not registered
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (wifiController.isEnabled()) {
        wifiController.disable();
        notifyOnWifiDisabled(listener);
      }
    }
  }

  class WifiChangeReceiver extends BroadcastReceiver {

    public void registerReceiver(Context context) {
      IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
      context.registerReceiver(this, intentFilter);
    }

    public void unregisterReceiver(Context context) {
      context.unregisterReceiver(this);
    }

    /**
     * The intent's extras are not read; the current state is queried from WifiManager instead, so
     * any Wi-Fi state broadcast leads to a disable while Wi-Fi is on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wifiController.isEnabled()) {
        wifiController.disable();
        notifyOnWifiDisabled(listener);
      }
    }
  }
}
