/*
 * Exercises the building bar inside the map. With the map centred on the mall, it names the
 * building and offers info but not going inside. It completes a subscriber update, shows progress
 * while a floor image download is reported, and opens a BuildingInfoDialog. After the camera is
 * zoomed out and the mall is tapped, it offers to go inside and zooms back in. Each step idles the
 * main looper so that posted work and broadcasts arrive before the assertions.
 */
package es.zaltaren.maps.library.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.internal.CompletionCallback2;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.dialogs.BuildingInfoDialog;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The building bar: the building in focus, its info sheet, a building picked on the map and going inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoViewFragmentTest {

    /**
     * The point the camera moves to and the tap hits once the test leaves the buildings; tapping
     * here picks the mall's building.
     */
    private static final LatLng MALL = new LatLng(40.4168, -3.7038);

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void theBarNamesTheBuildingShowsItsSheetAndGoesInsideAPickedOne() {
        host.centreMall(new LibrarySettings());
        InfoViewFragment info = (InfoViewFragment) host.library.mapsFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_info_view);
        assertEquals(View.VISIBLE, info.requireView().getVisibility());
        assertEquals(LibraryHost.MALL, info.activeBuildingText.getText().toString());
        assertEquals(View.VISIBLE, info.infoButton.getVisibility());
        // With the map already on the building, going inside is not offered.
        assertEquals(View.GONE, info.goInsideButton.getVisibility());
        // The bar and the level picker each complete the map's update of its subscribers.
        AtomicBoolean updated = new AtomicBoolean();
        // updateSubscribers reports completion through this callback; the flag shows the callback
        // ran once the looper was idled.
        host.library.mapsFragment.updateSubscribers(new CompletionCallback2() {
            @Override
            public void onComplete() {
                updated.set(true);
            }
        });
        LibraryHost.idle();
        assertTrue(updated.get());

        // A floor image on its way shows the progress.
        host.activity.sendBroadcast(new Intent("download_status").putExtra("download", false));
        LibraryHost.idle();
        assertEquals(View.VISIBLE, info.loadingProgress.getVisibility());
        assertEquals(host.activity.getString(R.string.zaltaren_loading_blueprint), info.activeBuildingText.getText().toString());
        host.activity.sendBroadcast(new Intent("download_status"));
        LibraryHost.idle();
        assertEquals(View.GONE, info.loadingProgress.getVisibility());

        info.showBuildingInfoDialog();
        LibraryHost.idle();
        // The sheet is taken by position, index 2 in the activity's fragment list, so this depends
        // on how many fragments were added before it.
        DialogFragment sheet = (DialogFragment) host.activity.getSupportFragmentManager().getFragments().get(2);
        assertTrue(sheet instanceof BuildingInfoDialog);
        List<String> texts = LibraryHost.texts(sheet.requireDialog().getWindow().getDecorView());
        // Texts in layout order: name, the address header and value, then details and floor
        // details as key and value pairs, then the information header.
        assertEquals("[" + LibraryHost.MALL + ", Address, 1 Example Street, Details, positioning_mode, normal, Floor details,"
                + " opening_hours, 9:00-21:00, Information]", texts.toString());
        assertEquals(View.VISIBLE, sheet.requireDialog().findViewById(R.id.webview_info).getVisibility());
        sheet.dismiss();

        // Away from the buildings, a building's marker picks it and the bar offers to go inside.
        for (int i = 0; i < 2; i++) {
            host.map().moveCamera(CameraUpdateFactory.newLatLngZoom(MALL, 14));
            LibraryHost.idle();
        }
        host.tapMap(MALL);
        assertEquals(LibraryHost.MALL, info.activeBuildingText.getText().toString());
        assertEquals(View.VISIBLE, info.goInsideButton.getVisibility());
        // Going inside must zoom the camera past 14 and swap the go-inside button for the info
        // button.
        info.goInsideButton.performClick();
        LibraryHost.idle();
        assertTrue(host.map().getCameraPosition().zoom > 14);
        assertEquals(View.GONE, info.goInsideButton.getVisibility());
        assertEquals(View.VISIBLE, info.infoButton.getVisibility());
    }
}
