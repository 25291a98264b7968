package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.PicassoProvider;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.FloorInfo2;
import es.zaltaren.maps.internal.LevelAdapter;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.utils.Handler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The library's jobs from its public calls, in a host activity, against the dashboard server
 * stand-in (demo account: the mall with floors P0, 1 and 2, and the annex), down to the listeners
 * and to what the Google Maps stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ZaltarenMapsLibraryTest {

    private static final String MALL = "Alvovex Demo Mall";

    private DashboardServer server;
    private AppCompatActivity activity;
    private ZaltarenMapsLibrary library;
    /** What the listeners heard, one line each. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = DashboardServer.start(0, DashboardServer.DEFAULT_DATA);
        // Buildings an earlier test class of this process loaded are forgotten, as in a fresh start.
        BuildingsManager.getInstance().clear();
        // The host creates the providers of the manifest; Picasso's gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = host.setup().get();
        PreferenceStore.create(activity).setDashboardServerUrl(server.url());
    }

    @After
    public void tearDown() {
        if (library != null && library.mapsFragment != null) {
            library.unload();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    @Test
    public void loadLogsInAttachesTheMapAndReportsTheBuildings() {
        load("demo@alvovex.example", "alvovex-demo-key");
        assertTrue(heard.toString(), heard.contains("success"));
        String buildings = await(() -> first("buildings "));
        assertEquals("buildings [" + MALL + ", Alvovex Annex]", buildings);
        await(() -> first("image " + MALL + " P0"));
        idle();
        assertTrue(held(map(), "groundOverlays").size() > 0);
        assertTrue(titles().toString(), !titles().isEmpty());
    }

    @Test
    public void wrongCredentialsAndExpiredLicenceReportTheirErrors() {
        load("demo@alvovex.example", "wrong-key");
        assertEquals("error 0", await(() -> first("error")));
        idle();
        assertEquals("[error 0]", heard.toString());
        heard.clear();
        load("expired@alvovex.example", "expired-api-key");
        assertEquals("error 3", await(() -> first("error")));
        idle();
        assertEquals("[error 3]", heard.toString());
    }

    @Test
    public void selectFloorSwitchesPickerPlanAndMarkers() {
        Building mall = centredMall();
        library.selectFloor(floor(mall, "1"));
        assertEquals("floor P0 > 1 " + MALL, await(() -> first("floor ")));
        await(() -> first("image " + MALL + " 1"));
        idle();
        List<String> titles = titles();
        assertTrue(titles.toString(), titles.contains("Toy World") && !titles.contains("Bookshop"));
        String picked = null;
        RecyclerView levels = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        for (FloorInfo2 level : ((LevelAdapter) levels.getAdapter()).getLevels().floors) {
            if (level.levelDisplay == 1) {
                picked = level.getFloorName();
            }
        }
        assertEquals("1", picked);
    }

    @Test
    public void selectPoiCentresMarksAndSummarisesItThenDeselects() {
        Building mall = centredMall();
        library.selectFloor(floor(mall, "1"));
        await(() -> first("image " + MALL + " 1"));
        idle();
        heard.clear();
        Poi bookshop = null;
        for (Poi poi : ZaltarenMapsLibraryTest.<Poi>fetch(h -> ZaltarenSdk.communicationManager().fetchIndoorPOIsFromBuilding(mall.getIdentifier(), h))) {
            if (poi.getName().equals("Bookshop")) {
                bookshop = poi;
            }
        }
        library.selectPoi(bookshop);
        assertEquals("poi Bookshop P0 " + MALL, await(() -> first("poi ")));
        idle();
        assertEquals("floor 1 > P0 " + MALL, first("floor "));
        Marker marked = marker("Bookshop");
        assertEquals(marked.getPosition(), map().getCameraPosition().target);
        assertTrue(marked.getZIndex() > marker("Cafe Aroma").getZIndex());
        assertEquals("Bookshop", this.<TextView>view(R.id.txt_poi_name).getText().toString());
        assertTrue(this.<TextView>view(R.id.txt_poi_floor).getText().toString().contains("P0"));

        View mapView = mapFragment(activity.getSupportFragmentManager()).getView();
        tap(mapView, 2, 2);
        assertEquals("deselected " + MALL, await(() -> first("deselected")));
        idle();
        Point cafe = map().getProjection().toScreenLocation(marker("Cafe Aroma").getPosition());
        tap(mapView, cafe.x, cafe.y);
        assertEquals("poi Cafe Aroma P0 " + MALL, await(() -> first("poi Cafe")));
    }

    // ---------------------------------------------------------------------------------------

    private void load(String user, String key) {
        LibrarySettings settings = new LibrarySettings();
        settings.setApiKey(user, key);
        settings.setEnablePoiClustering(false);
        settings.setHasSearchView(false);
        library = new ZaltarenMapsLibrary(android.R.id.content, activity, settings);
        library.setZaltarenMapsListener(new ZaltarenMapsListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onError(int error) {
                heard.add("error " + error);
            }
        });
        library.setOnLoadBuildingsListener(new OnLoadBuildingsListener() {
            @Override
            public void onBuildingLoaded(Building building) {
                heard.add("building " + building.getName());
            }

            @Override
            public void onBuildingsLoaded(List<Building> list) {
                List<String> names = new ArrayList<>();
                for (Building building : list) {
                    names.add(building.getName());
                }
                heard.add("buildings " + names);
            }

            @Override
            public void onFloorImageLoaded(Building building, Floor floor) {
                heard.add("image " + building.getName() + " " + floor.getName());
            }
        });
        library.setOnFloorChangeListener((from, to, building) ->
                heard.add("floor " + from.getName() + " > " + to.getName() + " " + building.getName()));
        library.setOnPoiSelectionListener(new OnPoiSelectionListener() {
            @Override
            public void onPoiDeselected(Building building) {
                heard.add("deselected " + building.getName());
            }

            @Override
            public void onPoiSelected(Poi poi, Floor floor, Building building) {
                heard.add("poi " + poi.getName() + " " + floor.getName() + " " + building.getName());
            }
        });
        library.load();
        await(() -> first("success") != null ? "" : first("error"));
    }

    /** Loads the demo account and centres the mall, whose ground floor P0 then shows. */
    private Building centredMall() {
        load("demo@alvovex.example", "alvovex-demo-key");
        await(() -> first("buildings"));
        Building mall = null;
        for (Building building : ZaltarenMapsLibraryTest.<Building>fetch(h -> ZaltarenSdk.communicationManager().fetchBuildings(h))) {
            if (building.getName().equals(MALL)) {
                mall = building;
            }
        }
        library.centerBuilding(mall);
        await(() -> first("building " + MALL));
        await(() -> first("image " + MALL + " P0"));
        idle();
        heard.clear();
        return mall;
    }

    private Floor floor(Building building, String name) {
        for (Floor floor : ZaltarenMapsLibraryTest.<Floor>fetch(h -> ZaltarenSdk.communicationManager().fetchFloorsFromBuilding(building.getIdentifier(), h))) {
            if (floor.getName().equals(name)) {
                return floor;
            }
        }
        throw new AssertionError("no floor " + name);
    }

    interface Fetch<T> {
        void into(Handler<Collection<T>> handler);
    }

    static <T> Collection<T> fetch(Fetch<T> fetch) {
        AtomicReference<Collection<T>> got = new AtomicReference<>();
        fetch.into(new Handler<Collection<T>>() {
            @Override
            public void onSuccess(Collection<T> data) {
                got.set(data);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                throw new AssertionError(error);
            }
        });
        return await(got::get);
    }

    private String first(String prefix) {
        for (String line : heard) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    private GoogleMap map() {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        library.getGoogleMap(map::set);
        return await(map::get);
    }

    /** Titles of the markers the map shows. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object marker : held(map(), "markers")) {
            if (((Marker) marker).isVisible()) {
                titles.add(((Marker) marker).getTitle());
            }
        }
        return titles;
    }

    private Marker marker(String title) {
        for (Object marker : held(map(), "markers")) {
            if (title.equals(((Marker) marker).getTitle()) && ((Marker) marker).isVisible()) {
                return (Marker) marker;
            }
        }
        throw new AssertionError("no marker " + title + " in " + titles());
    }

    /** What the stand-in map holds: it keeps its markers and overlays in private lists. */
    @SuppressWarnings("unchecked")
    static List<Object> held(GoogleMap map, String field) {
        try {
            java.lang.reflect.Field list = GoogleMap.class.getDeclaredField(field);
            list.setAccessible(true);
            return (List<Object>) list.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) activity.findViewById(id);
    }

    private static Fragment mapFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof SupportMapFragment
                    ? fragment : mapFragment(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the server's answers, posted and delayed work (up to 2 s of main-looper time) run. */
    private static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
        assertNotNull("nothing arrived", value.get());
        return value.get();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
