package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.squareup.picasso.PicassoProvider;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.activity.RouteFinishedActivity;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.internal.DashboardTests;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;
import es.zaltaren.wayfinding.navigation.OnNavigationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The library's route job in a host activity, against the dashboard server stand-in: the user is
 * placed on the mall's ground floor (P0, x 30, y 20) by an external location and routed to Toy
 * World on floor 1; the route on the map stand-in, the route panel and the navigation listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRouteTest {

    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    private AppCompatActivity activity;
    private ZaltarenMapsLibrary library;
    private Building mall;
    private Poi toyWorld;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        DashboardTests.connect();
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = host.setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        if (library != null && library.mapsFragment != null) {
            library.unload();
        }
        ZaltarenSdk.locationManager().removeUpdates();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findRouteToPoiDrawsTheRouteFillsThePanelAndArrives() {
        start();
        walk("11", 30, 20, "located");
        library.findRouteToPoi(toyWorld);
        await("requested Toy World");
        walk("11", 30, 20, "started Toy World");
        assertEquals(1, polylines().size());
        assertEquals("Go ahead 15 metres", text(R.id.tv_indication));
        assertEquals("51.0 m", text(R.id.txt_meters_estimation));
        assertEquals("Toy World|1.0 min", text(R.id.tv_destination) + "|" + text(R.id.txt_time_estimation));
        assertTrue(text(R.id.txt_arrival_estimation).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_indication).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_speaker_tts).getVisibility());

        walk("12", 50, 29, "finished DESTINATION_REACHED");
        assertTrue(polylines().isEmpty());
        assertEquals(RouteFinishedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interceptorsShapeTheRequestsStopNavigationCancelsRoutesGoToLocationsAndNoRouteIsAnError() {
        start();
        library.addDirectionsRequestInterceptor(request -> request.accessibilityMode(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE));
        library.addNavigationRequestInterceptor(request -> request.distanceToChangeIndicationThreshold(20));
        // Asked before the first location, the route waits for it.
        library.findRouteToPoi(toyWorld);
        walk("11", 30, 20, "started Toy World");
        assertEquals("Turn left and go ahead 12 metres", text(R.id.tv_indication));
        assertEquals("81.0 m", text(R.id.txt_meters_estimation));

        library.stopNavigation();
        await("finished CANCELED");
        assertTrue(polylines().isEmpty());
        library.findRouteToLocation(mall.getIdentifier(), "12", toyWorld.getCoordinate().getLatitude(), toyWorld.getCoordinate().getLongitude());
        walk("11", 30, 20, "started Custom route");

        library.addDirectionsRequestInterceptor(request -> request.to(new Point(mall.getIdentifier(), "99", new Coordinate(0, 0),
                new CartesianCoordinate(5, 5))));
        library.findRouteToPoi(toyWorld);
        await("error 3021");
    }

    /** Loads the library with the demo account, centres the mall and starts positioning in it. */
    private void start() {
        LibrarySettings settings = new LibrarySettings();
        settings.setDashboardUrl(ZaltarenSdk.configuration().getDashboardURL());
        settings.setApiKey("demo@alvovex.example", "alvovex-demo-key");
        library = new ZaltarenMapsLibrary(android.R.id.content, activity, settings);
        library.setOnLoadBuildingsListener(new OnLoadBuildingsListener() {
            @Override
            public void onBuildingLoaded(Building building) {
                // The annex may be told too.
                if (building.getIdentifier().equals("1")) {
                    mall = building;
                }
            }

            @Override
            public void onBuildingsLoaded(List<Building> buildings) {
            }

            @Override
            public void onFloorImageLoaded(Building building, Floor floor) {
            }
        });
        library.setOnNavigationListener(new OnNavigationListener() {
            @Override
            public void onNavigationRequested(Navigation navigation) {
                heard.add("requested " + navigation.getDestination().getName());
            }

            @Override
            public void onNavigationStarted(Navigation navigation) {
                heard.add("started " + navigation.getDestination().getName());
            }

            @Override
            public void onNavigationFinished(Navigation navigation) {
                heard.add("finished " + navigation.getStatus());
            }

            @Override
            public void onNavigationError(Navigation navigation, NavigationError error) {
                heard.add("error " + error.getCode());
            }
        });
        library.setOnLocationChangeListener(new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add("located");
            }

            @Override
            public void onPositioningStopped() {
            }

            @Override
            public void onUserNotInBuilding() {
            }
        });
        library.setZaltarenMapsListener(new ZaltarenMapsListener() {
            @Override
            public void onSuccess() {
                heard.add("loaded");
            }

            @Override
            public void onError(int error) {
            }
        });
        library.load();
        await("loaded");
        library.startPositioning("1");
        DashboardTests.await(() -> mall);
        for (Poi poi : ZaltarenMapsLibraryTest.<Poi>fetch(h -> ZaltarenSdk.communicationManager().fetchIndoorPOIsFromBuilding("1", h))) {
            if (poi.getName().equals("Toy World")) {
                toyWorld = poi;
            }
        }
    }

    /** External locations at floor metres of the mall, until the event is heard. */
    private void walk(String floor, double x, double y, String until) {
        Coordinate coordinate = new CoordinateConverter(mall.getDimensions(), mall.getCenter(), mall.getRotation())
                .toCoordinate(new CartesianCoordinate(x, y));
        DashboardTests.await(() -> {
            library.addExternalLocation(new ExternalLocation.Builder(mall.getIdentifier(), floor, coordinate.getLatitude(),
                    coordinate.getLongitude()).build());
            return heard.contains(until) ? "" : null;
        });
    }

    private void await(String event) {
        DashboardTests.await(() -> heard.contains(event) ? "" : null);
    }

    private List<?> polylines() {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        library.getGoogleMap(map::set);
        return LibraryHost.held(DashboardTests.await(map), "polylines");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
