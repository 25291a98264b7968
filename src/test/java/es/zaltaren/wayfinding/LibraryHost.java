package es.zaltaren.wayfinding;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.squareup.picasso.PicassoProvider;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The map library in a host activity against the dashboard server stand-in (demo account: the mall
 * with floors P0, 1 and 2, and the annex), for the tests of its screens: a rule that starts the
 * server and the host, loads the library and unloads it after the test.
 */
public class LibraryHost extends ExternalResource {

    public static final String MALL = "Alvovex Demo Mall";

    public DashboardServer server;
    public AppCompatActivity activity;
    public ZaltarenMapsLibrary library;
    public List<Building> buildings;
    /** What the library's listeners heard, one line each. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws IOException {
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

    @Override
    protected void after() {
        if (library != null && library.mapsFragment != null) {
            library.unload();
            idle();
        }
        server.stop();
    }

    /** Loads the library with these settings and the demo account, and waits for its buildings. */
    public ZaltarenMapsLibrary load(LibrarySettings settings) {
        load(settings, "demo@alvovex.example", "alvovex-demo-key");
        await(() -> first("buildings"));
        idle();
        return library;
    }

    /** Loads the library with these settings and account, and waits for its success or error. */
    public ZaltarenMapsLibrary load(LibrarySettings settings, String user, String key) {
        settings.setApiKey(user, key);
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
                buildings = list;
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
        return library;
    }

    /** Loads the library with these settings and centres the mall, whose ground floor P0 then shows. */
    public Building centreMall(LibrarySettings settings) {
        load(settings);
        Building mall = null;
        for (Building building : buildings) {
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

    public String first(String prefix) {
        for (String line : heard) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        return (V) activity.findViewById(id);
    }

    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The first view of the type in the tree, depth first. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the server's answers, posted and delayed work (up to 2 s of main-looper time) run. */
    public static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Idles the main looper until the value is other than null, for at most 10 s. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
        assertNotNull("nothing arrived", value.get());
        return value.get();
    }

    public GoogleMap map() {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        library.getGoogleMap(map::set);
        return await(map::get);
    }

    /** What the map stand-in holds in that private list (markers, groundOverlays, ...). */
    public List<?> held(String field) {
        return held(map(), field);
    }

    public static List<?> held(GoogleMap map, String field) {
        try {
            Field list = GoogleMap.class.getDeclaredField(field);
            list.setAccessible(true);
            return (List<?>) list.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown marker of that title. */
    public Marker marker(String title) {
        for (Object marker : held("markers")) {
            if (title.equals(((Marker) marker).getTitle()) && ((Marker) marker).isVisible()) {
                return (Marker) marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** A tap on the map's view where the map shows the place. */
    public void tapMap(LatLng place) {
        tapMap(map().getProjection().toScreenLocation(place));
    }

    /** A tap on the map's view at that point of it. */
    public void tapMap(Point at) {
        View view = null;
        for (Fragment fragment : library.mapsFragment.getChildFragmentManager().getFragments()) {
            view = fragment instanceof SupportMapFragment ? fragment.getView() : view;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        idle();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A tap at the centre of the view, as a finger gives it to the view's parent. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
