/*
 * Starts several of the library's screens under Robolectric and checks what each does. The two
 * tutorials show their done button only on the last page and finish when it is pressed, and the
 * route finished screen closes from its dialog. The Wi-Fi throttling help loads its embedded video
 * and opens one of two settings screens depending on the developer options flag, and the social
 * distancing warning shows its title text. The helpers at the end find the page fragment for the
 * pager's current position.
 */
package es.zaltaren.maps.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.BuildingsTutorialFragment;
import es.zaltaren.maps.library.ui.fragments.FirstStepsTutorialPageFragment;
import es.zaltaren.wayfinding.LibraryHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryActivitiesTest {
    @Test
    public void buildingsTutorialOffersDoneOnTheLastPageOnlyAndBackStepsBack() {
        BuildingsTutorialActivity activity = Robolectric.setupActivity(BuildingsTutorialActivity.class);
        // On the first page the done button exists but is hidden.
        assertEquals(View.INVISIBLE, doneButton(activity).getVisibility());
        activity.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // On page 4 the done button shows once the page change has settled.
        assertEquals(View.VISIBLE, doneButton(activity).getVisibility());

        activity.onBackPressed();
        // Back steps the pager back one page instead of leaving the screen: 4 becomes 3.
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        doneButton(activity).performClick();
        // Back on page 4, done finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeFinishedDialogClosesTheScreen() {
        ActivityController<RouteFinishedActivity> controller = Robolectric.buildActivity(RouteFinishedActivity.class);
        // The app's manifest gives the screen its AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RouteFinishedActivity activity = controller.setup().get();
        // The screen opens its dialog during setup, so it is the latest one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.zaltaren_arrived_to_destination),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStepsTutorialFinishesFromDoneOnTheLastPage() {
        FirstStepsTutorialActivity activity = Robolectric.setupActivity(FirstStepsTutorialActivity.class);
        assertEquals(View.INVISIBLE, firstStepsPage(activity).doneButton.getVisibility());
        // Page 6 is where done is pressed.
        activity.viewPager.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        firstStepsPage(activity).doneButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiThrottlingHelpPlaysTheVideoAndOpensTheSettings() {
        WiFiThrottlingHelpActivity activity = Robolectric.setupActivity(WiFiThrottlingHelpActivity.class);
        assertEquals(activity.getString(R.string.zaltaren_how_to_disable_wifi_throttling),
                activity.getSupportActionBar().getTitle());
        WebView video = activity.findViewById(R.id.wbHowToDisableWiFiThrottling);
        // The web view is given HTML data that embeds the video, read back with getLastLoadData.
        assertTrue(shadowOf(video).getLastLoadData().data.contains("youtube.com/embed/"));

        activity.findViewById(R.id.fabGotoRootSettings).performClick();
        // With developer options unset, the button opens the general settings.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // On a device Secure redirects this key to Global; the host keeps it where it is put.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        activity.findViewById(R.id.fabGotoRootSettings).performClick();
        // Once the flag is 1, the same button opens the developer settings instead.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home (up) button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void socialDistancingWarningShowsTheWarning() {
        SocialDistancingWarningActivity activity = Robolectric.setupActivity(SocialDistancingWarningActivity.class);
        // LibraryHost.texts collects the texts under the content view, and the warning title must
        // be among them.
        assertTrue(LibraryHost.texts(activity.findViewById(android.R.id.content))
                .contains(activity.getString(R.string.zaltaren_tray_notification_social_distance_title)));
    }

    private static FirstStepsTutorialPageFragment firstStepsPage(FirstStepsTutorialActivity activity) {
        // The pager's adapter tags each page "f" and its position.
        return (FirstStepsTutorialPageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("f" + activity.viewPager.getCurrentItem());
    }

    /**
     * Finds the tutorial page whose own position field matches the pager's current item; each
     * fragment in the manager is cast, so any other fragment type there would throw.
     */
    private static View doneButton(BuildingsTutorialActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (((BuildingsTutorialFragment) page).position == activity.viewPager.getCurrentItem()) {
                return page.requireView().findViewById(R.id.btn_buildings_tutorial_done);
            }
        }
        // Fails the test when no attached page has the current position.
        throw new AssertionError("no page at " + activity.viewPager.getCurrentItem());
    }
}
