/*
 * Drives the activity's search fragment. A query lists matching POIs and buildings, and tapping a
 * POI selects its floor and then the POI and closes the search. A result tapped after the
 * buildings manager is cleared selects nothing. With no buildings, the empty query's row starts
 * the tutorial activity. The listed results are read straight from the fragment's adapter through
 * rows.
 */
package es.zaltaren.maps.library.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.MapSelection;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.activity.BuildingsTutorialActivity;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library's search bar: POIs and buildings matching a query, a result selected on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewFragmentTest {

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void aQueryListsMatchingPoisAndSelectingOneCentresItsFloor() {
        host.centreMall(new LibrarySettings());
        SearchViewFragment search = (SearchViewFragment) host.activity.getSupportFragmentManager()
                .findFragmentById(R.id.zaltaren_search_view_default_target);
        // The search view is expanded before setQuery; submit is false, so the query is only
        // typed, not submitted.
        search.searchView.setIconified(false);
        search.searchView.setQuery("TOY", false);
        LibraryHost.idle();
        // The upper-case "TOY" still matches, so matching ignores case; the POI row comes first,
        // followed by the mall's building.
        assertEquals("[Toy World 1, building " + LibraryHost.MALL + "]", rows(search).toString());
        LibraryHost.tap(search.recyclerView.getChildAt(0));
        // Tapping the first row records a floor change and then a POI selection, and closes the
        // search.
        assertEquals("floor P0 > 1 " + LibraryHost.MALL, host.first("floor"));
        assertEquals("poi Toy World 1 " + LibraryHost.MALL, host.first("poi"));
        assertFalse(search.isSearchVisible());

        // A reload of the positioning data clears the buildings: a result tapped then selects nothing.
        host.heard.clear();
        search.searchView.setIconified(false);
        search.searchView.setQuery("TOY", false);
        LibraryHost.idle();
        // The buildings are cleared after the results are listed, so the listed row refers to a
        // building the manager no longer holds.
        BuildingsManager.getInstance().clear();
        LibraryHost.tap(search.recyclerView.getChildAt(0));
        assertNull(host.first("poi"));

        // With no buildings to list, the empty query's row leads to the buildings tutorial.
        search.searchView.setIconified(false);
        search.searchView.setQuery("", false);
        // showNoBuildings puts the single no-buildings row in the list, and that row is the child
        // tapped next.
        search.showNoBuildings();
        LibraryHost.idle();
        LibraryHost.tap(search.recyclerView.getChildAt(0));
        assertEquals(BuildingsTutorialActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Gives one string per adapter row: a POI's floor label and floor name, else "building" and
     * the building's identifier, else the row's label.
     */
    private static List<String> rows(SearchViewFragment search) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < search.resultsAdapter.getItemCount(); i++) {
            MapSelection row = search.resultsAdapter.getItem(i);
            rows.add(row.getPoi() != null ? row.getPoi().getFloorLabel() + " " + row.getPoi().getFloorName()
                    : row.getBuilding() != null ? "building " + row.getBuilding().identifier : row.getLabel());
        }
        return rows;
    }
}
