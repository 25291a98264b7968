/*
 * Opens the alert and fall detector settings dialogs from their preferences and checks what each
 * of the three buttons writes to the default shared preferences. The positive button stores the
 * seek bar values, the negative one leaves the stored value as it was, and the neutral one writes
 * the defaults. The alert detector keeps its sensitivity as an int on a bar from 0 to 10. The fall
 * detector stores its sensitivity as a tenth of the bar and its wait time as the bar plus an
 * offset.
 */
package es.zaltaren.components.ui.settings.preferences.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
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

import es.zaltaren.components.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectorConfigPreferencesTest {
    private AppCompatActivity activity;
    private SharedPreferences stored;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
        // The same store the preferences write to, read back after each button press.
        stored = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static SeekBar bar(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * Clicks a dialog button, idles the main looper so any work the click posts has run, and
     * requires the dialog to have closed.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDetectorStoresTheChosenSensitivityOrItsDefault() {
        AlertDetectorConfigPreference preference = new AlertDetectorConfigPreference(activity);
        preference.setPreferenceKeySensibility("alert_sensibility");
        preference.performClick();
        // The dialog that performClick has just opened is the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert detector", shadowOf(dialog).getTitle().toString());
        assertEquals("Sensitivity", text(dialog, R.id.tvTitle));
        // Nothing is stored yet, so the bar opens at the default of 5 out of 10.
        assertEquals(5, bar(dialog, R.id.seekBar).getProgress());
        assertEquals(10, bar(dialog, R.id.seekBar).getMax());
        bar(dialog, R.id.seekBar).setProgress(8);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(8, stored.getInt("alert_sensibility", -1));

        preference.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening reads the stored 8 back into the bar.
        assertEquals(8, bar(dialog, R.id.seekBar).getProgress());
        bar(dialog, R.id.seekBar).setProgress(2);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The negative button discards the 2 chosen on the bar, so the stored 8 remains.
        assertEquals(8, stored.getInt("alert_sensibility", -1));

        preference.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        // The neutral button writes the default 5 over the stored 8.
        assertEquals(5, stored.getInt("alert_sensibility", -1));
    }

    @Test
    public void fallDetectorStoresSensitivityAndWaitTimeOrTheirDefaults() {
        FallDetectorConfigPreference preference = new FallDetectorConfigPreference(activity);
        preference.setPreferenceKeySensibility("fall_sensibility");
        preference.setPreferenceKeyWaitTime("fall_wait");
        preference.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fall detector", shadowOf(dialog).getTitle().toString());
        assertEquals("Wait time (seconds)", text(dialog, R.id.tvTitle2));
        assertEquals(5, bar(dialog, R.id.seekBar1).getProgress());
        assertEquals(20, bar(dialog, R.id.seekBar2).getProgress());
        bar(dialog, R.id.seekBar1).setProgress(7);
        bar(dialog, R.id.seekBar2).setProgress(35);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Sensitivity is stored as bar progress divided by ten: 7 gives 0.7, and the default bar
        // of 5 gives 0.5.
        assertEquals(0.7F, stored.getFloat("fall_sensibility", -1F), 0F);
        // Wait time is stored as progress plus 10: a bar of 35 gives 45 seconds, consistent with
        // the default bar of 20 and the default of 30 seconds below.
        assertEquals(45, stored.getInt("fall_wait", -1));

        preference.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0.5F, stored.getFloat("fall_sensibility", -1F), 0F);
        // The neutral button restores both defaults, 0.5 for sensitivity and 30 seconds of wait.
        assertEquals(30, stored.getInt("fall_wait", -1));
    }
}
