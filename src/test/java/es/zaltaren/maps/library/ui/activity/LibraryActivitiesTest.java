package es.zaltaren.maps.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryActivitiesTest {
    @Test
    public void buildingsTutorialOffersDoneOnTheLastPageOnlyAndBackStepsBack() {
        BuildingsTutorialActivity activity = Robolectric.setupActivity(BuildingsTutorialActivity.class);
        assertEquals(View.INVISIBLE, doneButton(activity).getVisibility());
        activity.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, doneButton(activity).getVisibility());

        activity.onBackPressed();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        doneButton(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeFinishedDialogClosesTheScreen() {
        ActivityController<RouteFinishedActivity> controller = Robolectric.buildActivity(RouteFinishedActivity.class);
        // The app's manifest gives the screen its AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RouteFinishedActivity activity = controller.setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.zaltaren_arrived_to_destination),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static View doneButton(BuildingsTutorialActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (((BuildingsTutorialFragment) page).position == activity.viewPager.getCurrentItem()) {
                return page.requireView().findViewById(R.id.btn_buildings_tutorial_done);
            }
        }
        throw new AssertionError("no page at " + activity.viewPager.getCurrentItem());
    }
}
