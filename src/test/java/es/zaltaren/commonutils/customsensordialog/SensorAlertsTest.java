/*
 * Exercises four alerts that share one dialog layout and a finish callback: a missing-sensor
 * warning, a hotspot alert, a positioning info notice and a Wi-Fi alert. Each alert is created
 * with a callback that increments finished. showIfApplies either skips the dialog and calls the
 * callback at once, or shows a dialog whose title and message are checked. The shown and click
 * helpers read the latest dialog and press a button, requiring the dialog to close, and the tests
 * then check the launched intent and the callback count. The positioning case also checks that
 * ticking its box stops it from appearing again.
 */
package es.zaltaren.commonutils.customsensordialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import es.zaltaren.commonutils.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorAlertsTest {
    /**
     * Rebuilt by setUp before each test.
     */
    private AppCompatActivity activity;
    /**
     * Each test starts from zero, because JUnit creates a new test instance for every test method.
     */
    private int finished;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the instance before setup, so the activity is created with an
        // AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    /** The alert shown, checked for its title and message. */
    private AlertDialog shown(String title, int message) {
        // getLatestAlertDialog returns the most recently created alert even after it has closed,
        // which the positioning test relies on.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // The message is compared with the resource string looked up by id, so the check follows
        // the resource text.
        assertEquals(activity.getString(message),
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_message)).getText().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Every button used in these tests must close its dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void hardwareWarningShowsWhenASensorIsMissingAndOpensTheFaq() {
        // With all three sensor features present, no warning shows and the callback runs at once,
        // giving finished 1.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        HardwareWarningAlert.create(activity, () -> finished++).showIfApplies();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, finished);

        // Removing only the gyroscope is enough to bring up the warning.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, false);
        HardwareWarningAlert.create(activity, () -> finished++).showIfApplies();
        AlertDialog dialog = shown("Missing sensors", R.string.cu_gyro_compass_dialog_message);
        // The positioning tick box from the shared layout is hidden in this alert.
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_info_positioning).getVisibility());
        click(dialog, R.id.btn_more_info);
        // More info starts an intent whose data is the FAQ address, and the callback brings
        // finished to 2.
        assertEquals("http://developers.zaltaren.es/pages/support/faq.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, finished);
    }

    @Test
    public void hotspotAlertShowsWhileTheHotspotIsOnAndOpensItsSettings() {
        // Without any hotspot broadcast, the alert skips its dialog and calls back at once.
        HotspotDisableAlert.create(activity, () -> finished++).showIfApplies();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, finished);

        // A sticky broadcast stays available to receivers registered later, so the alert created
        // next sees the hotspot state sent here.
        activity.sendStickyBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        HotspotDisableAlert.create(activity, () -> finished++).showIfApplies();
        click(shown("Hotspot is on", R.string.cu_hotspot_message), R.id.btn_more_info);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, finished);
    }

    @Test
    public void positioningInfoIsNotShownAgainOnceTicked() {
        // The first showing is closed with accept and no tick, so the notice is not suppressed and
        // appears again.
        PositioningInfoAlert.create(activity, () -> finished++).showIfApplies();
        click(shown("Indoor positioning", R.string.cu_info_positioning_dialog_message), R.id.btn_accept);
        PositioningInfoAlert.create(activity, () -> finished++).showIfApplies();
        AlertDialog again = shown("Indoor positioning", R.string.cu_info_positioning_dialog_message);
        ((CheckBox) again.findViewById(R.id.cb_info_positioning)).setChecked(true);
        click(again, R.id.btn_more_info);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, finished);

        PositioningInfoAlert.create(activity, () -> finished++).showIfApplies();
        // No new dialog is created, since the latest is still the earlier one, yet the callback
        // runs and finished reaches 3.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again);
        assertEquals(3, finished);
    }

    @Test
    public void wifiAlertShowsWhileWifiIsOnAndOpensWifiSettings() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off no dialog appears; the final count of 2 shows that this skip also called
        // back.
        wifi.setWifiEnabled(false);
        WifiPositioningAlert.create(activity, () -> finished++).showIfApplies();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        wifi.setWifiEnabled(true);
        WifiPositioningAlert.create(activity, () -> finished++).showIfApplies();
        AlertDialog dialog = shown("Wi-Fi is on", R.string.cu_wifi_positioning_message);
        // This alert labels its accept button Later.
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.btn_accept)).getText().toString());
        click(dialog, R.id.btn_more_info);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, finished);
    }
}
