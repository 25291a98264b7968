/*
 * Drives positioning through a loaded library in a Robolectric host. Each test first calls load,
 * which fills the activity, library and view fields and routes the library's location listener
 * into two lists that the helpers and assertions share. The first two tests grant fine location up
 * front, start positioning, then feed building-1 locations until the listener hears one, and check
 * the positioning view's buttons, the user marker and the camera. The other tests set a system
 * condition (location services off, a sticky hotspot broadcast, no gyroscope, manual time), start
 * positioning or load, and check which dialog shows and what its buttons do.
 */
package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.MapState;
import es.zaltaren.maps.internal.ModelMapper;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.PositioningViewFragment;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.SdkState;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;
import es.zaltaren.sdk.model.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Positioning in the map library on the dashboard stand-in's building 1: started through the
 * library, its statuses show on the positioning view, its locations move the user's marker on the
 * map and the centre button brings the camera to the user; then the positioning dialogs and
 * warnings: what opens each one and what its buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsPositioningTest {

    /**
     * Building 1's frame is 60 by 40 cartesian units, anchored at a fixed latitude and longitude
     * with no rotation. sendLocation converts the point (30, 20), half of each dimension, through
     * it.
     */
    private static final CoordinateConverter BUILDING_1 = new CoordinateConverter(new Dimensions(60, 40),
            new Coordinate(40.4168, -3.7038), Angle.fromDegrees(0));

    /**
     * Hosts the library for each test; load takes both the library and the activity from it.
     */
    @Rule
    public final LibraryHost host = new LibraryHost();

    private AppCompatActivity activity;
    private ZaltarenMapsLibrary library;
    private PositioningViewFragment view;
    /**
     * Copy-on-write, so await's polling can read it while listener callbacks add to it;
     * sendLocation compares its size before and after a send.
     */
    private final List<Location> locations = new CopyOnWriteArrayList<>();
    /**
     * Holds the non-location callbacks as the strings "stopped" and "not in building", in the
     * order they were heard.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    /**
     * Maps a true condition to true and a false one to null, the null-or-value form that
     * LibraryHost.await polls on in these tests.
     */
    private static void await(BooleanSupplier condition) {
        LibraryHost.await(() -> condition.getAsBoolean() ? true : null);
    }

    /** The library loaded in the host, its location listener set. */
    private void load() {
        LibrarySettings settings = new LibrarySettings();
        settings.setHasSearchView(false);
        library = host.load(settings);
        activity = host.activity;
        // Set before any test starts positioning, so no status or location callback is missed.
        library.setOnLocationChangeListener(new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location position) {
                locations.add(position);
            }

            @Override
            public void onPositioningStopped() {
                told.add("stopped");
            }

            @Override
            public void onUserNotInBuilding() {
                told.add("not in building");
            }
        });
        // The positioning view is a child fragment of the maps fragment, found by id; the tests
        // read its buttons directly.
        view = (PositioningViewFragment) library.mapsFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_positioning);
    }

    /** Gives the library a location in building 1 until its listener hears it. */
    private Coordinate sendLocation() {
        Coordinate at = BUILDING_1.toCoordinate(new CartesianCoordinate(30, 20));
        int heard = locations.size();
        // The location is sent again on every poll until the list is longer than it was before, so
        // the helper does not depend on the first call being heard.
        await(() -> {
            library.addExternalLocation(new ExternalLocation.Builder("1", "11", at.getLatitude(), at.getLongitude()).build());
            return locations.size() > heard;
        });
        return at;
    }

    /**
     * Asserts that the latest AlertDialog is showing and, for a non-null title, that its title
     * matches. A null title compares null with null, so progress dialogs without a title pass.
     */
    private static AlertDialog latestDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, title == null ? null : shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** Starts positioning without the permissions; the library asks for them and the user grants them. */
    private void startAndGrantPermission() {
        // The permission is not granted beforehand, so startPositioning requests it; the test
        // waits until that request is recorded.
        library.startPositioning();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        // An all-zero results array means PackageManager.PERMISSION_GRANTED for every requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Runs what the permission result posted on the main looper, such as the checks that open
        // the dialogs the callers look for.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes any activity started so far off the queue, so a caller's next
        // getNextStartedActivity sees only what a dialog button starts.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startedPositioningMovesTheUserMarker() {
        load();
        // Granted up front, so startPositioning starts without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        library.startPositioning();
        await(() -> ZaltarenSdk.locationManager().isRunning());
        // Bluetooth is off, and no fix has placed the user in a building yet.
        await(() -> view.bleStateButton.getVisibility() == View.VISIBLE && view.noLocationButton.getVisibility() == View.VISIBLE);
        // The listener heard the same state that the view's no-location button shows.
        assertTrue(told.contains("not in building"));
        Coordinate at = sendLocation();
        // A heard location hides the no-location button and places the marker at the sent
        // latitude, within 1e-6 degrees.
        assertEquals(View.GONE, view.noLocationButton.getVisibility());
        assertNotNull(library.mapsFragment.getUsermarker().userMarker);
        assertEquals(at.getLatitude(), library.mapsFragment.getUsermarker().userMarker.getPosition().latitude, 1e-6);

        // The centre button brings the camera back to the user.
        List<GoogleMap> map = new CopyOnWriteArrayList<>();
        // The map arrives through a callback, so it is collected in a list and awaited.
        library.getGoogleMap(map::add);
        await(() -> !map.isEmpty());
        // Moves the camera away from the user. The 1.5 s wait and the check that the longitude is
        // still -3.6 show that the camera stays put, so the later move can only come from the
        // button.
        map.get(0).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.5, -3.6)));
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(-3.6, map.get(0).getCameraPosition().target.longitude, 1e-9);
        view.centerViewButton.performClick();
        // Polls until the camera's target longitude matches the user's to within 1e-6.
        await(() -> !map.isEmpty() && Math.abs(map.get(0).getCameraPosition().target.longitude - at.getLongitude()) < 1e-6);

        // Unloading the map (its camera at rest) stops the positioning that it started.
        long rest = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > rest);
        library.unload();
        await(() -> !ZaltarenSdk.locationManager().isRunning());
    }

    @Test
    public void stoppingAsksToReloadCancelPositionsAgainAndUpdateReloadsTheBuildings() {
        load();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        library.startPositioning();
        await(() -> ZaltarenSdk.locationManager().isRunning());
        // A location is heard before the stop dialog, so the dialog opens with the library already
        // placing the user.
        sendLocation();

        // Positioning stops as the dialog asks, as the library's listener hears; Cancel starts it again.
        view.showStopPositioning();
        AlertDialog dialog = latestDialog("Stop positioning?");
        await(() -> told.contains("stopped") && !ZaltarenSdk.locationManager().isRunning());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> ZaltarenSdk.locationManager().isRunning());
        // After Cancel restarts positioning, a new location is heard again.
        sendLocation();

        // Update reloads the buildings, and positioning stays stopped.
        view.showStopPositioning();
        latestDialog("Stop positioning?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the progress dialog opened by the button becomes the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The download progress dialog has no title, so null skips the title check.
        AlertDialog progress = latestDialog(null);
        assertEquals(activity.getString(R.string.zaltaren_downloading_buildings), shadowOf(progress).getMessage().toString());
        // Waits for the building download to finish and its dialog to close.
        await(() -> !progress.isShowing());
        assertFalse(ZaltarenSdk.locationManager().isRunning());
    }

    @Test
    public void positioningChangeNamesBothBuildings() {
        load();
        // Buildings stored by the load, in the order the listener reports them, mall then annex.
        // Index 1 goes in as the current building and index 0 as the target, and the message names
        // them in that order.
        List<MapState> buildings = BuildingsManager.getInstance().getStoredBuildings();
        view.showPositioningConfirmationDialog(new ModelMapper().toModel(buildings.get(1)),
                new ModelMapper().toModel(buildings.get(0)));
        AlertDialog dialog = latestDialog("Change positioning");
        assertEquals("You are positioned in Alvovex Annex. Switch positioning to Alvovex Demo Mall?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withLocationServicesOffTheStartAsksToOpenTheirSettings() {
        load();
        // Location services are off in the shadow location manager, so once the permission is
        // granted the library asks to open their settings instead of starting.
        shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        startAndGrantPermission();
        latestDialog(activity.getString(R.string.zaltaren_operation_required))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the location source settings screen, and positioning stays
        // stopped.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ZaltarenSdk.locationManager().isRunning());
    }

    @Test
    public void withTheHotspotOnTheStartShowsTheHotspotWarningInstead() {
        load();
        // Sticky, so the library can read this hotspot state broadcast when it checks at start,
        // after it was sent.
        activity.sendStickyBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        startAndGrantPermission();
        latestDialog("Hotspot is on");
        assertFalse(ZaltarenSdk.locationManager().isRunning());
    }

    @Test
    public void manualTimeAndMissingSensorsAreWarned() {
        // The gyroscope feature is removed before load because the missing-sensors dialog already
        // shows during the load.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, false);
        load();
        latestDialog("Missing sensors");

        // AUTO_TIME 0 turns automatic time off. The warning appears only after startPositioning,
        // so the test polls for its title rather than reading the latest dialog at once.
        Settings.Global.putInt(SdkState.context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        library.startPositioning();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Automatic date and time is off".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
