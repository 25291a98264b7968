/*
 * Checks that the Wi-Fi disabling monitor switches Wi-Fi off as soon as it starts and again after
 * each Wi-Fi state broadcast, running its callback each time. It also checks that after stop a
 * re-enabled Wi-Fi stays on and the count no longer grows. The code drives the emulated
 * WifiManager directly and idles the main looper so the receiver runs before each assertion.
 */
package es.zaltaren.commonutils.wifidisablemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiDisablerMonitorTest {
    /**
     * Counts callback runs; JUnit makes a new instance for each test method, so it starts at 0.
     */
    private int disabled;

    @Test
    public void turnsWifiOffOnStartAndOnEachChangeUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiDisablerMonitor monitor = WifiDisablerMonitor.create(context);
        monitor.start(() -> disabled++);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(1, disabled);

        wifi.setWifiEnabled(true);
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Broadcasts are delivered on the main looper; without idling it the receiver would not
        // have run yet and Wi-Fi would still read as on.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(2, disabled);

        monitor.stop();
        wifi.setWifiEnabled(true);
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        // Still 2: after stop the broadcast reached no receiver, so the callback did not run
        // again.
        assertEquals(2, disabled);
    }
}
