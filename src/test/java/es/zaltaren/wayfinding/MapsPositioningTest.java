package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.PositioningViewFragment;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;
import es.zaltaren.sdk.model.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Positioning in the map library on the dashboard stand-in's building 1: started through the
 * library, its statuses show on the positioning view, its locations move the user's marker on the
 * map and the centre button brings the camera to the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapsPositioningTest {

    private static final CoordinateConverter BUILDING_1 = new CoordinateConverter(new Dimensions(60, 40),
            new Coordinate(40.4168, -3.7038), Angle.fromDegrees(0));

    private static DashboardServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DashboardServer.start(0, DashboardServer.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        ZaltarenSdk.locationManager().removeUpdates();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void startedPositioningMovesTheUserMarker() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // The manifest's Picasso provider is not installed for a plain Application.
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FrameLayout container = new FrameLayout(activity);
        container.setId(4242);
        activity.setContentView(container);

        LibrarySettings settings = new LibrarySettings();
        settings.setDashboardUrl(server.url());
        settings.setApiKey("demo@alvovex.example", "alvovex-demo-key");
        ZaltarenMapsLibrary library = new ZaltarenMapsLibrary(4242, activity, settings);
        List<Building> loaded = new CopyOnWriteArrayList<>();
        List<Location> locations = new CopyOnWriteArrayList<>();
        library.load();
        library.setOnLoadBuildingsListener(new OnLoadBuildingsListener() {
            @Override
            public void onFloorImageLoaded(Building building, Floor floor) {
            }

            @Override
            public void onBuildingLoaded(Building building) {
            }

            @Override
            public void onBuildingsLoaded(List<Building> buildings) {
                loaded.addAll(buildings);
            }
        });
        library.setOnLocationChangeListener(new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location position) {
                locations.add(position);
            }

            @Override
            public void onPositioningStopped() {
            }

            @Override
            public void onUserNotInBuilding() {
            }
        });
        await(() -> !loaded.isEmpty());
        library.startPositioning();
        await(() -> ZaltarenSdk.locationManager().isRunning());
        // Bluetooth is off, and no fix has placed the user in a building yet.
        PositioningViewFragment view = (PositioningViewFragment) library.mapsFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_positioning);
        await(() -> view.bleStateButton.getVisibility() == View.VISIBLE && view.noLocationButton.getVisibility() == View.VISIBLE);
        Coordinate at = BUILDING_1.toCoordinate(new CartesianCoordinate(30, 20));
        await(() -> {
            library.addExternalLocation(new ExternalLocation.Builder("1", "11", at.getLatitude(), at.getLongitude()).build());
            return !locations.isEmpty();
        });
        assertEquals(View.GONE, view.noLocationButton.getVisibility());
        assertNotNull(library.mapsFragment.getUsermarker().userMarker);
        assertEquals(at.getLatitude(), library.mapsFragment.getUsermarker().userMarker.getPosition().latitude, 1e-6);

        // The centre button brings the camera back to the user.
        List<GoogleMap> map = new CopyOnWriteArrayList<>();
        library.getGoogleMap(map::add);
        await(() -> !map.isEmpty());
        map.get(0).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.5, -3.6)));
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(-3.6, map.get(0).getCameraPosition().target.longitude, 1e-9);
        view.centerViewButton.performClick();
        await(() -> !map.isEmpty() && Math.abs(map.get(0).getCameraPosition().target.longitude - at.getLongitude()) < 1e-6);
    }
}
