/*
 * Follows a tap on a POI marker through to its info dialog. The tap selects the POI, and the
 * summary fragment shows its name, floor and building. showPoiInfoDialog then opens a
 * PoiInfoDialog whose texts and web view are inspected.
 */
package es.zaltaren.maps.library.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.POIFragment;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The info sheet of a POI picked on the map, opened from its summary. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiInfoDialogTest {

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void theSheetShowsThePickedPoisNameCategoryFieldsAndInfo() throws Exception {
        LibrarySettings settings = new LibrarySettings();
        // Clustering is turned off so the POI keeps a marker of its own, which marker("Cafe
        // Aroma") finds and the tap hits, rather than being grouped.
        settings.setEnablePoiClustering(false);
        host.centreMall(settings);
        host.tapMap(host.marker("Cafe Aroma").getPosition());
        // The first recorded poi selection must name the tapped POI, its floor label and the mall.
        assertEquals("poi Cafe Aroma P0 " + LibraryHost.MALL, host.first("poi"));
        POIFragment summary = (POIFragment) host.library.mapsFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_poi_view);
        assertEquals("[Cafe Aroma, Floor P0 / , " + LibraryHost.MALL + "]", LibraryHost.texts(summary.requireView()).toString());

        summary.showPoiInfoDialog();
        LibraryHost.idle();
        // The sheet is found under the empty tag in the activity's fragment manager, not in the
        // map fragment's child manager.
        DialogFragment sheet = (DialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(sheet instanceof PoiInfoDialog);
        // The decor view's texts are read in layout order: title, category, a header, the POI's
        // fields as name and value pairs, then the information header.
        assertEquals("[Cafe Aroma, Food, Details, type_name, Cafe, top_level, true, type_id, 1, Information]",
                LibraryHost.texts(sheet.requireDialog().getWindow().getDecorView()).toString());
        assertEquals(View.VISIBLE, sheet.requireDialog().findViewById(R.id.webview_info).getVisibility());
    }
}
