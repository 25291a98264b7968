/*
 * Tests the realtime manager end to end. The location stream is started for building "1" at the
 * REALTIME interval and publishes one location of this device, and DashboardTests.post adds one
 * for device "2002". Polling the building must then report both devices. A second test polls
 * building "99" and expects an Error with code 404. tearDown removes realtime updates and stops
 * the location stream, so neither a poller nor a running stream carries over into the next test.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Realtime through ZaltarenSdk: this device's locations go up through its location stream and
 * uploader, another device posts its own, and the building's realtime updates report both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealtimeBridgeTest {

    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @Before
    public void setUp() {
        DashboardTests.connect();
    }

    @After
    public void tearDown() {
        ZaltarenSdk.realtimeManager().removeRealTimeUpdates();
        SdkState.locationStream.stop();
    }

    /** Polls the building every 1 s of the looper's clock until the listener sets the reference. */
    private static <T> T poll(String building, AtomicReference<T> received, RealTimeListener listener) {
        // identifier returns a builder type that has to be cast back to Building.Builder before
        // build. The building carries only its identifier.
        ZaltarenSdk.realtimeManager().requestRealTimeUpdates(new RealTimeRequest.Builder()
                .building(((Building.Builder) new Building.Builder().identifier(building)).build()).pollTimeMs(1000).build(), listener);
        // Polling repeats until the listener sets received, and that value is returned.
        return DashboardTests.await(received);
    }

    @Test
    public void positionsOfTwoDevicesComeBackAsRealtimeData() throws Exception {
        SdkState.locationStream.start(new LocationRequest.Builder().buildingIdentifier("1")
                .realtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval.REALTIME).build());
        SdkState.locationStream.publish(DashboardTests.location("11", 10, 5, System.currentTimeMillis()));
        // A fixed timestamp, so the test can check that the other device's time comes back
        // unchanged.
        long otherTime = 1700000000123L;
        DashboardTests.post("2002", DashboardTests.location("12", 30, 20, otherTime));

        AtomicReference<Map<String, Location>> received = new AtomicReference<>();
        Map<String, Location> byDevice = poll("1", received, new RealTimeListener() {
            @Override
            public void onUserLocations(RealTimeData data) {
                Map<String, Location> devices = new HashMap<>();
                for (Location location : data.getLocations()) {
                    devices.put(location.getDeviceId(), location);
                }
                // Polls that report fewer than two devices are ignored, so the wait ends only when
                // both positions are back.
                if (devices.size() == 2) {
                    received.set(devices);
                }
            }

            @Override
            public void onError(Error error) {
            }
        });
        // This device's entry is keyed by the SDK device id turned into a string.
        Location own = byDevice.get(String.valueOf(ZaltarenSdk.getDeviceID()));
        assertEquals("11", own.getFloorIdentifier());
        assertEquals(10, own.getCartesianCoordinate().getX(), 1e-9);
        Location second = byDevice.get("2002");
        assertEquals("12", second.getFloorIdentifier());
        assertEquals(20, second.getCartesianCoordinate().getY(), 1e-9);
        assertEquals(otherTime, second.getTime());
    }

    @Test
    public void buildingOfAnotherOrganisationReportsAnError() {
        AtomicReference<Error> received = new AtomicReference<>();
        Error error = poll("99", received, new RealTimeListener() {
            @Override
            public void onUserLocations(RealTimeData data) {
            }

            @Override
            public void onError(Error error) {
                received.set(error);
            }
        });
        // The Error's code carries the HTTP-style 404 for a building outside the connected
        // account.
        assertEquals(404, error.getCode());
    }
}
