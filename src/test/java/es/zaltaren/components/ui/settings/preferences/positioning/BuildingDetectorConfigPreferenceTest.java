/*
 * Opens the building detector preference's single-choice dialog, picks the Wi-Fi detector and
 * confirms it. The choice must be stored under the preference key as the enum constant's name and
 * read back as that constant. The list rows follow the enum's declaration order, so an item
 * position is the constant's ordinal. Opening the dialog again and pressing the neutral button
 * brings back the GPS proximity detector.
 */
package es.zaltaren.components.ui.settings.preferences.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import es.zaltaren.components.R;
import es.zaltaren.sdk.location.OutdoorLocationOptions.BuildingDetector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildingDetectorConfigPreferenceTest {
    @Test
    public void chosenDetectorIsStoredByNameAndDefaultRestoresGpsProximity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        BuildingDetectorConfigPreference preference = new BuildingDetectorConfigPreference(activity);
        // The key under which the chosen name is written.
        preference.setKey("building_detector");

        preference.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One row for each BuildingDetector constant.
        assertEquals(BuildingDetector.values().length, dialog.getListView().getCount());
        // Clicking a row only selects it; the positive button below commits it.
        shadowOf(dialog).clickOnItem(BuildingDetector.WIFI.ordinal());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work posted by the click has run before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("building_detector", null));
        assertEquals(BuildingDetector.WIFI, preference.readBuildingDetector());
        // The summary ends with the stored name after a colon.
        assertTrue(preference.getSummary().toString().endsWith(": WIFI"));

        preference.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button restores GPS_PROXIMITY whatever was chosen before.
        assertEquals(BuildingDetector.GPS_PROXIMITY, preference.readBuildingDetector());
    }
}
