/*
 * Runs the realtime presenter against a dashboard server that is started once for the class. Three
 * devices' positions are posted, and only those on the filtered floor may become markers. A check
 * at a nearby point must call the crowd callback only when its timestamp is far enough after the
 * first check. A second test fetches a building and its first geofence from the same server and
 * checks that points given in building metres fall inside or outside it.
 */
package es.zaltaren.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.maps.MapView;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.DashboardTests;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Other devices' realtime positions, posted to the dashboard server stand-in, as markers on the
 * map stand-in, and the crowd around this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealTimePresenterTest {

    /**
     * As a ClassRule the server starts once before both tests and stops after them.
     */
    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @Test
    public void devicesOnTheShownFloorBecomeMarkersAndACrowdCallsBack() throws Exception {
        DashboardTests.connect();
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Two devices on floor 11 one metre apart in x, and a third on floor 12 that the floor
        // filter must leave out.
        DashboardTests.post("3001", DashboardTests.location("11", 20, 10, now));
        DashboardTests.post("3002", DashboardTests.location("11", 21, 10, now));
        DashboardTests.post("3003", DashboardTests.location("12", 20, 10, now));
        RealtimeMarkerRenderer renderer = new RealtimeMarkerRenderer(app);
        // The map loads asynchronously and reaches the renderer through this callback.
        new MapView(app).getMapAsync(renderer::setGoogleMap);
        AtomicBoolean crowded = new AtomicBoolean();
        RealTimePresenter presenter = new RealTimePresenter(renderer, new ViewModeStore(app), ZaltarenSdk.realtimeManager(),
                PreferenceStore.create(app), () -> crowded.set(true));
        presenter.setFloorFilter("11");
        presenter.startUpdates("1");

        // Waits until the renderer holds exactly two markers.
        DashboardTests.await(() -> renderer.markers.size() == 2 ? renderer.markers : null);
        Set<Double> longitudes = new TreeSet<>();
        // Rounding to five decimals removes floating-point noise, so the set can be compared
        // exactly.
        renderer.markers.forEach(marker -> longitudes.add(Math.round(marker.getPosition().longitude * 1e5) / 1e5));
        // Each metre of x shows here as 1e-5 of longitude: x values of 20 and 21 give -3.7 + 20e-5
        // and -3.7 + 21e-5.
        assertEquals(new TreeSet<>(Set.of(-3.7 + 20e-5, -3.7 + 21e-5)), longitudes);

        // Two devices within the safe distance (2 m), more than allowed (0): after 5 s of it the presenter calls back.
        presenter.checkCrowded(DashboardTests.location("11", 20.5, 10, System.currentTimeMillis()));
        assertFalse(crowded.get());
        // This check is stamped 6000 ms after the first, so the crowding has now lasted long
        // enough and the callback fires.
        presenter.checkCrowded(DashboardTests.location("11", 20.5, 10, System.currentTimeMillis() + 6000));
        assertTrue(crowded.get());
        // Ends the updates started above.
        presenter.stopTracking();
    }

    /** The crowd in the device's geofence counts the devices inside it: the dashboard leaves its polygons open. */
    @Test
    public void aDeviceInADashboardGeofenceIsInsideIt() {
        DashboardTests.connect();
        // fetched turns the callback-style fetch into a returned value; the first building listed
        // is used.
        Building mall = DashboardTests.fetched((Handler<Collection<Building>> h) -> ZaltarenSdk.communicationManager().fetchBuildings(h)).iterator().next();
        Geofence welcome = DashboardTests.fetched((Handler<List<Geofence>> h) -> ZaltarenSdk.communicationManager().fetchGeofencesFromBuilding(mall, h)).get(0);

        // Converts metres in the building's frame to map coordinates from the building's
        // dimensions, center and rotation.
        CoordinateConverter metres = new CoordinateConverter(mall.getDimensions(), mall.getCenter(), mall.getRotation());
        GeofenceFinder finder = new GeofenceFinder();
        // The point (5, 20) lies inside the geofence and (20, 20) outside it.
        assertTrue(finder.isInside(metres.toCoordinate(new CartesianCoordinate(5, 20)), welcome));
        assertFalse(finder.isInside(metres.toCoordinate(new CartesianCoordinate(20, 20)), welcome));
    }
}
