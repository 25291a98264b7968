/*
 * Exercises the library's public calls in a LibraryHost: load with good and bad credentials, floor
 * selection, private extensions and POI selection. Listener events reach host.heard as strings
 * such as "floor P0 > 1 " followed by the building name. The tests wait for them with await over
 * host.first(prefix) and compare them whole. What the map holds (markers, ground overlays, camera)
 * is read through host.held, host.marker and host.map. Floors and POIs come from the SDK's
 * communication manager through fetch.
 */
package es.zaltaren.wayfinding;

import static es.zaltaren.wayfinding.LibraryHost.await;
import static es.zaltaren.wayfinding.LibraryHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;

import es.zaltaren.maps.internal.Analytics;
import es.zaltaren.maps.internal.EmptyHolder;
import es.zaltaren.maps.internal.LevelInfo;
import es.zaltaren.maps.internal.LevelAdapter;
import es.zaltaren.maps.internal.Placeholder;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.DashboardTests;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's jobs from its public calls, in a host activity, against the dashboard server
 * stand-in (demo account: the mall with floors P0, 1 and 2, and the annex), down to the listeners
 * and to what the Google Maps stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)

public class ZaltarenMapsLibraryTest {

    private static final String MALL = LibraryHost.MALL;

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void loadLogsInAttachesTheMapAndReportsTheBuildings() {
        host.load(settings(), "demo@alvovex.example", "alvovex-demo-key");
        // The load reports success to the listener before the building list is awaited.
        assertTrue(host.heard.toString(), host.heard.contains("success"));
        String buildings = await(() -> host.first("buildings "));
        // Both buildings of the demo account are reported, mall first.
        assertEquals("buildings [" + MALL + ", Alvovex Annex]", buildings);
        // The P0 plan image is heard before the overlays and markers are checked, and idle lets
        // the map draw them.
        await(() -> host.first("image " + MALL + " P0"));
        idle();
        assertTrue(host.held("groundOverlays").size() > 0);
        assertTrue(titles().toString(), !titles().isEmpty());
    }

    @Test
    public void wrongCredentialsAndExpiredLicenceReportTheirErrors() {
        host.load(settings(), "demo@alvovex.example", "wrong-key");
        // A wrong key reports error 0, and after idling nothing else is heard. heard is cleared so
        // that the second load's error 3 is checked alone.
        assertEquals("error 0", host.first("error"));
        idle();
        assertEquals("[error 0]", host.heard.toString());
        host.heard.clear();
        host.load(settings(), "expired@alvovex.example", "expired-api-key");
        assertEquals("error 3", host.first("error"));
        idle();
        assertEquals("[error 3]", host.heard.toString());
    }

    @Test
    public void selectFloorSwitchesPickerPlanAndMarkers() {
        Building mall = host.centreMall(settings());
        host.library.selectFloor(floor(mall, "1"));
        // The floor event carries the previous and the new floor: P0 > 1.
        assertEquals("floor P0 > 1 " + MALL, await(() -> host.first("floor ")));
        await(() -> host.first("image " + MALL + " 1"));
        idle();
        List<String> titles = titles();
        // Floor 1's markers are visible and P0's Bookshop is not.
        assertTrue(titles.toString(), titles.contains("Toy World") && !titles.contains("Bookshop"));
        String picked = null;
        RecyclerView levels = LibraryHost.find(host.view(android.R.id.content), RecyclerView.class);
        // Looks for the picker level whose levelDisplay is 1 and expects its name to be "1"; if no
        // level matches, picked stays null and the assertion fails.
        for (LevelInfo level : ((LevelAdapter) levels.getAdapter()).getLevels().floors) {
            if (level.levelDisplay == 1) {
                picked = level.getFloorName();
            }
        }
        assertEquals("1", picked);
    }

    @Test
    public void privateExtensionsAddedAfterTheLoadBringTheirAnalyticsModule() {
        host.centreMall(settings());
        PrivateExtensions extensions = new PrivateExtensions();
        extensions.setSettingsModule(new Placeholder());
        extensions.setCalibrationModule(new EmptyHolder());
        extensions.setAnalyticsImpl(new Analytics() {
            @Override
            public void logEvent(String eventName, Map<String, String> properties) {
                host.heard.add("event " + eventName);
            }
        });
        // Added after centreMall has loaded the library, so the later start must still reach the
        // new analytics module.
        host.library.addPrivateExtensions(extensions);
        shadowOf(host.activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        host.library.startPositioning();
        // Starting positioning logs positioning_start through the analytics module given here.
        assertEquals("event positioning_start", await(() -> host.first("event ")));
        Analytics.disabled = true;
        host.library.stopPositioning();
        idle();
    }

    @Test
    public void selectPoiCentresMarksAndSummarisesItThenDeselects() {
        Building mall = host.centreMall(settings());
        host.library.selectFloor(floor(mall, "1"));
        await(() -> host.first("image " + MALL + " 1"));
        idle();
        host.heard.clear();
        Poi bookshop = null;
        // The mall's POIs from the SDK; if none is named Bookshop, bookshop stays null.
        for (Poi poi : ZaltarenMapsLibraryTest.<Poi>fetch(h -> ZaltarenSdk.communicationManager().fetchIndoorPOIsFromBuilding(mall.getIdentifier(), h))) {
            if (poi.getName().equals("Bookshop")) {
                bookshop = poi;
            }
        }
        host.library.selectPoi(bookshop);
        // Selecting a P0 POI while floor 1 shows switches the floor back, so the next floor event
        // reads 1 > P0.
        assertEquals("poi Bookshop P0 " + MALL, await(() -> host.first("poi ")));
        idle();
        assertEquals("floor 1 > P0 " + MALL, host.first("floor "));
        Marker marked = host.marker("Bookshop");
        // The camera centres on the selected marker.
        assertEquals(marked.getPosition(), host.map().getCameraPosition().target);
        // The selected marker is drawn above an unselected marker on the same floor.
        assertTrue(marked.getZIndex() > host.marker("Cafe Aroma").getZIndex());
        assertEquals("Bookshop", host.text(R.id.txt_poi_name));
        assertTrue(host.text(R.id.txt_poi_floor).contains("P0"));

        // A tap at point (2, 2), off every marker, deselects the POI.
        host.tapMap(new Point(2, 2));
        assertEquals("deselected " + MALL, await(() -> host.first("deselected")));
        // Tapping another marker selects its POI, as the next poi event names it.
        host.tapMap(host.marker("Cafe Aroma").getPosition());
        assertEquals("poi Cafe Aroma P0 " + MALL, await(() -> host.first("poi Cafe")));
    }

    // ---------------------------------------------------------------------------------------

    private static LibrarySettings settings() {
        LibrarySettings settings = new LibrarySettings();
        // Clustering off, so each POI has its own marker that titles and host.marker can find.
        settings.setEnablePoiClustering(false);
        settings.setHasSearchView(false);
        return settings;
    }

    /**
     * Fetches all floors of the building from the SDK and returns the one with the given name, or
     * fails the test.
     */
    private Floor floor(Building building, String name) {
        for (Floor floor : ZaltarenMapsLibraryTest.<Floor>fetch(h -> ZaltarenSdk.communicationManager().fetchFloorsFromBuilding(building.getIdentifier(), h))) {
            if (floor.getName().equals(name)) {
                return floor;
            }
        }
        throw new AssertionError("no floor " + name);
    }

    /**
     * Wraps a handler-taking SDK call, so fetch can hand it to DashboardTests.fetched as a method
     * reference and get back the collection.
     */
    interface Fetch<T> {
        void into(Handler<Collection<T>> handler);
    }

    static <T> Collection<T> fetch(Fetch<T> fetch) {
        return DashboardTests.fetched(fetch::into);
    }

    /** Titles of the markers the map shows. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object marker : host.held("markers")) {
            // Hidden markers are left out, which is how a floor switch shows in this list.
            if (((Marker) marker).isVisible()) {
                titles.add(((Marker) marker).getTitle());
            }
        }
        return titles;
    }
}
