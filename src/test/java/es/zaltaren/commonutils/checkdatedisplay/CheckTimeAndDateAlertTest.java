/*
 * Shows the date-and-time alert twice on a themed plain activity and checks both of its buttons.
 * The more-info button opens the system date settings, closes the dialog and calls the finish
 * callback. The accept button calls the callback without starting anything. The counter is shared
 * by both alerts, so its expected value rises from one to two.
 */
package es.zaltaren.commonutils.checkdatedisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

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
public class CheckTimeAndDateAlertTest {
    /**
     * Counts calls to the callback passed to create; it goes up by one for each alert closed.
     */
    private int finished;

    @Test
    public void settingsOpenDateSettingsAndLaterOnlyFinishes() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the instance before setup, so the activity is created with an
        // AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        // The alert shows here because automatic date and time is off in this environment, as the
        // title confirms.
        CheckTimeAndDateAlert.create(activity, () -> finished++).showIfApplies();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Automatic date and time is off", shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.btn_more_info).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, finished);
        assertFalse(dialog.isShowing());

        CheckTimeAndDateAlert.create(activity, () -> finished++).showIfApplies();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_accept).performClick();
        // getNextStartedActivity gives null when nothing was started, so accept opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, finished);
    }
}
