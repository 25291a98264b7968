package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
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

    @BeforeClass
    public static void startServer() throws Exception {
        DashboardTests.start();
    }

    @AfterClass
    public static void stopServer() {
        DashboardTests.stop();
    }

    @Before
    public void setUp() {
        DashboardTests.connect();
    }

    @After
    public void tearDown() {
        ZaltarenSdk.realtimeManager().removeRealTimeUpdates();
        SdkState.locationStream.stop();
    }

    private static Location location(String floor, double x, double y, long time) {
        return new Location.Builder(time, "TEST", new Point("1", floor, new Coordinate(40.4, -3.7), new CartesianCoordinate(x, y)), 1f).build();
    }

    /** Polls the building every 1 s of the looper's clock until the listener sets the reference. */
    private static <T> T poll(String building, AtomicReference<T> received, RealTimeListener listener) {
        ZaltarenSdk.realtimeManager().requestRealTimeUpdates(new RealTimeRequest.Builder()
                .building(((Building.Builder) new Building.Builder().identifier(building)).build()).pollTimeMs(1000).build(), listener);
        return DashboardTests.await(received);
    }

    @Test
    public void positionsOfTwoDevicesComeBackAsRealtimeData() throws Exception {
        SdkState.locationStream.start(new LocationRequest.Builder().buildingIdentifier("1")
                .realtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval.REALTIME).build());
        SdkState.locationStream.publish(location("11", 10, 5, System.currentTimeMillis()));
        long otherTime = 1700000000123L;
        Location other = new Location.Builder(location("12", 30, 20, otherTime)).deviceId("2002").build();
        new RequestSender<>(SdkState.dataRepository.apiClient, ApiEndpoints.realtimePositions, null).send(
                new VolatileRequestBuilder(0, Collections.emptyMap()).build(Collections.singletonList(
                        new PendingUpdate(new StoredLocation("p2", otherTime, other, null)))), new String[]{"b=p2"}, null);

        AtomicReference<Map<String, Location>> received = new AtomicReference<>();
        Map<String, Location> byDevice = poll("1", received, new RealTimeListener() {
            @Override
            public void onUserLocations(RealTimeData data) {
                Map<String, Location> devices = new HashMap<>();
                for (Location location : data.getLocations()) {
                    devices.put(location.getDeviceId(), location);
                }
                if (devices.size() == 2) {
                    received.set(devices);
                }
            }

            @Override
            public void onError(Error error) {
            }
        });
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
        assertEquals(404, error.getCode());
    }
}
