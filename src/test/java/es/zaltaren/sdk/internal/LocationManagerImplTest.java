/*
 * Tests the location manager in building 1 through the DashboardTests resource. It covers platform
 * GPS fixes and external locations, statuses, the missing-permission error, geofence entry and
 * exit, ground truth, pedometer steps, location parameter updates and BLE scan broadcasts. Test
 * positions are given in building metres and turned into latitude and longitude with one
 * converter, so the SDK's answers can be checked against the same x,y. One listener per test
 * instance stores locations, statuses and the last error in thread-safe holders, and the tests
 * wait on these through await. tearDown turns off external locations, stops updates and clears
 * both kinds of listeners, so no state held in SdkState carries over to the next test.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan;
import es.zaltaren.sdk.internal.debug.sensor.BleScansBroadcaster;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.GeofenceListener;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationParametersUpdate;
import es.zaltaren.sdk.location.LocationParametersUpdateListener;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;
import es.zaltaren.sdk.model.location.Location;

import java.time.Duration;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Positioning in the dashboard stand-in's building 1 (60 x 40 m, floors 11, 12, 13): locations from
 * the platform's fixes and from outside through the stand-in engine, statuses, errors and
 * geofences (201 on floor 11 spans x 0-12, y 10-30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerImplTest {

    /**
     * The converter for building 1, with rotation 0. Both fix and external use it, so a fix made
     * at (30,20) should come back as a location at (30,20).
     */
    private static final CoordinateConverter BUILDING_1 = new CoordinateConverter(new Dimensions(60, 40),
            new Coordinate(40.4168, -3.7038), Angle.fromDegrees(0));

    /**
     * CopyOnWriteArrayList, because await's polling thread reads these lists while SDK callbacks
     * append to them.
     */
    private final List<LocationStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<Location> locations = new CopyOnWriteArrayList<>();
    private final AtomicReference<Error> error = new AtomicReference<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locations.add(location);
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            statuses.add(status);
        }

        @Override
        public void onError(Error e) {
            error.set(e);
        }
    };

    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @Before
    public void setUp() {
        DashboardTests.connect();
        // The map library's tests in this JVM leave their hosts' listeners with the SDK.
        ZaltarenSdk.locationManager().removeAllLocationListeners();
    }

    @After
    public void tearDown() {
        // Undoes everything a test may have turned on. The geofence listener is reset to null
        // because only one can be set.
        ZaltarenSdk.configuration().useExternalLocations(false);
        ZaltarenSdk.locationManager().removeUpdates();
        ZaltarenSdk.locationManager().removeAllLocationListeners();
        ZaltarenSdk.locationManager().setGeofenceListener(null);
    }

    private static void grant() {
        // Casts the shared SDK context to Application to reach its Robolectric shadow.
        // withoutPermissionTheListenerGetsAnError never calls this, so there the permission is
        // missing.
        shadowOf((Application) SdkState.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static android.location.Location fix(double x, double y) {
        // Latitude and longitude come from the building converter, with 5 m accuracy and the
        // current wall time. The elapsed realtime is left unset unless a test sets it.
        Coordinate coordinate = BUILDING_1.toCoordinate(new CartesianCoordinate(x, y));
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(coordinate.getLatitude());
        fix.setLongitude(coordinate.getLongitude());
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static ExternalLocation external(String floor, double x, double y) {
        Coordinate coordinate = BUILDING_1.toCoordinate(new CartesianCoordinate(x, y));
        // Gives building "1", the floor and the converted latitude and longitude; no cartesian
        // coordinate is passed, so the SDK has to convert back itself.
        return new ExternalLocation.Builder("1", floor, coordinate.getLatitude(), coordinate.getLongitude()).build();
    }

    /** Starts positioning in building 1 and waits until its engine has the building. */
    private void start() {
        grant();
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().buildingIdentifier("1").build(), listener);
        // The processor is null until the engine has loaded the building, so the null check has to
        // come before reading ready.
        await(() -> SdkState.positioningEngine.getProcessor() != null && SdkState.positioningEngine.getProcessor().ready);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    private void await(BooleanSupplier condition) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The condition is checked on its own thread every 5 ms while DashboardTests.await runs on
        // the test thread until done is set. It is a daemon thread, so a condition that never
        // holds cannot keep the JVM alive.
        Thread poll = new Thread(() -> {
            while (!condition.getAsBoolean()) {
                sleep(5);
            }
            done.set(true);
        });
        poll.setDaemon(true);
        poll.start();
        DashboardTests.await(done);
    }

    /** Waits for the first location that passes the test. */
    private Location awaitLocation(Predicate<Location> test) {
        await(() -> locations.stream().anyMatch(test));
        // Filters again with the same test. The lists only grow, so a match that existed when
        // await returned is still there and get() cannot fail.
        return locations.stream().filter(test).findFirst().get();
    }

    @Test
    public void platformFixesGiveLocationsOfTheBuildingAndStatuses() {
        // The SDK keeps the context of its first init.
        android.location.LocationManager platform =
                (android.location.LocationManager) SdkState.context.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider on the shadow so the simulated fixes reach the SDK.
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        start();
        // Drops the statuses that came in during start, so the CALCULATING check relates to this
        // fix.
        statuses.clear();
        shadowOf(platform).simulateLocation(fix(30, 20));

        Location location = awaitLocation(l -> true);
        assertEquals("1", location.getBuildingIdentifier());
        // No GPS default floor in the building's custom fields: its level 0 floor.
        assertEquals("11", location.getFloorIdentifier());
        assertEquals(30, location.getCartesianCoordinate().getX(), 0.1);
        assertEquals(20, location.getCartesianCoordinate().getY(), 0.1);
        assertEquals(40.4168, location.getCoordinate().getLatitude(), 1e-5);
        assertTrue(statuses.toString(), statuses.contains(LocationStatus.CALCULATING));
        assertTrue(ZaltarenSdk.locationManager().isRunning());

        // A fix out of the building, a request interval later: the user is not in it.
        android.location.Location outside = fix(90, 20);
        // The fix's wall time, its elapsed realtime and the main looper's clock all move forward 2
        // s together.
        outside.setTime(outside.getTime() + 2000);
        outside.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 2_000_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // x = 90 is past the building's 60 m width, which leads to USER_NOT_IN_BUILDING.
        shadowOf(platform).simulateLocation(outside);
        await(() -> statuses.contains(LocationStatus.USER_NOT_IN_BUILDING));

        ZaltarenSdk.locationManager().removeUpdates();
        assertFalse(ZaltarenSdk.locationManager().isRunning());
        // isRunning turns false at once, but the STOPPED status arrives later, so it is awaited.
        await(() -> statuses.contains(LocationStatus.STOPPED));
    }

    @Test
    public void bluetoothOffAndTimeSetByHandAreStatuses() {
        // AUTO_TIME set to 0 gives TIME_SETTINGS_MANUAL. No Bluetooth adapter is enabled in this
        // test, which gives BLE_NOT_AVAILABLE.
        Settings.Global.putInt(SdkState.context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        start();
        await(() -> statuses.contains(LocationStatus.TIME_SETTINGS_MANUAL) && statuses.contains(LocationStatus.BLE_NOT_AVAILABLE));
    }

    @Test
    public void externalLocationsNeedNoLocationServices() {
        // Location services are off for this test and turned back on at its end; external
        // locations must still come through.
        shadowOf((android.location.LocationManager) SdkState.context.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        ZaltarenSdk.configuration().useExternalLocations(true);
        start();
        ZaltarenSdk.locationManager().addExternalLocation(external("13", 30, 30));
        // The floor comes from the external location, so floor "13" shows it went through the
        // engine.
        assertEquals("13", awaitLocation(l -> true).getFloorIdentifier());
        shadowOf((android.location.LocationManager) SdkState.context.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
    }

    @Test
    public void withoutPermissionTheListenerGetsAnError() {
        // No grant() here, so the request ends in onError with MISSING_LOCATION_PERMISSION and
        // nothing starts.
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().buildingIdentifier("1").build(), listener);
        assertEquals(LocationManager.Code.MISSING_LOCATION_PERMISSION, DashboardTests.await(error).getCode());
        assertFalse(ZaltarenSdk.locationManager().isRunning());
    }

    @Test
    public void externalLocationsEnterAndLeaveGeofences() {
        List<String> entered = new CopyOnWriteArrayList<>();
        List<String> exited = new CopyOnWriteArrayList<>();
        ZaltarenSdk.locationManager().setGeofenceListener(new GeofenceListener() {
            @Override
            public void onEnteredGeofences(List<Geofence> geofences) {
                geofences.forEach(g -> entered.add(g.getIdentifier()));
            }

            @Override
            public void onExitedGeofences(List<Geofence> geofences) {
                geofences.forEach(g -> exited.add(g.getIdentifier()));
            }
        });
        start();
        LocationManager manager = ZaltarenSdk.locationManager();
        // Geofences are fetched at the building's first location: the user stays until entered.
        await(() -> {
            manager.addExternalLocation(external("11", 6, 20));
            sleep(100);
            return !entered.isEmpty();
        });
        // (6,20) on floor 11 lies within geofence 201's x 0-12 and y 10-30, so 201 is the only one
        // entered.
        assertEquals(List.of("201"), entered);
        assertEquals(6, awaitLocation(l -> true).getCartesianCoordinate().getX(), 0.1);

        // x = 30 is outside 201's 0-12 m span, so 201 is exited.
        manager.addExternalLocation(external("11", 30, 20));
        await(() -> !exited.isEmpty());
        assertEquals(List.of("201"), exited);
    }

    @Test
    public void groundTruthPlacesTheUser() {
        start();
        // The call returns true, and the location that follows is on floor 12 at (45, 8).
        assertTrue(ZaltarenSdk.locationManager().sendGroundTruth(45, 8, 12));
        Location location = awaitLocation(l -> l.getFloorIdentifier().equals("12"));
        assertEquals(45, location.getCartesianCoordinate().getX(), 0.1);
        assertEquals(8, location.getCartesianCoordinate().getY(), 0.1);
    }

    @Test
    public void stepsOfThePedometerMoveTheUser() {
        SensorManager sensors = (SensorManager) SdkState.context.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer and a magnetometer with the shadow sensor manager before
        // start, so the SDK has sensors to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        start();
        ZaltarenSdk.locationManager().addExternalLocation(external("11", 30, 20));
        // The engine has the pedometer's start with the next readings.
        await(() -> locations.size() > 1);

        // The phone lies flat, its top to the north; ten steps of the accelerometer's peaks.
        long t = SystemClock.elapsedRealtimeNanos();
        // Forty pairs of readings 100 ms apart, 4 s in all. The vertical acceleration alternates
        // between 13 and 8, and each magnetometer reading shares its accelerometer reading's
        // timestamp and is marked high accuracy.
        for (int i = 0; i < 40; i++) {
            float z = i % 2 == 0 ? 13 : 8;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, z}).setTimestamp(t += 100_000_000L).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{0, 20, -40}).setTimestamp(t).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        }
        // To the north is up the floor plan of building 1 (rotation 0): y falls.
        Location walked = awaitLocation(l -> l.getCartesianCoordinate().getY() < 15);
        // Walking straight north should leave x at the starting 30 m, within half a metre.
        assertEquals(30, walked.getCartesianCoordinate().getX(), 0.5);
    }

    @Test
    public void locationParametersApplyOnlyWithTheUserInTheBuilding() {
        start();
        // Holds the applied update or the Error, whichever callback fires.
        AtomicReference<Object> outcome = new AtomicReference<>();
        LocationParametersUpdateListener updateListener = new LocationParametersUpdateListener() {
            @Override
            public void onApplied(LocationParametersUpdate update) {
                outcome.set(update);
            }

            @Override
            public void onError(Error e) {
                outcome.set(e);
            }
        };
        LocationParametersUpdate update = new LocationParametersUpdate.Builder().locationDelimitedByRoute(true).routeId(7).build();
        ZaltarenSdk.locationManager().updateLocationParameters(update, updateListener);
        // No location has come in yet, so the user is not in the building and the update is
        // refused with an Error.
        assertTrue(DashboardTests.await(outcome) instanceof Error);

        ZaltarenSdk.locationManager().addExternalLocation(external("11", 30, 20));
        awaitLocation(l -> true);
        // Cleared so the next await waits for the outcome of the second update, not the first.
        outcome.set(null);
        ZaltarenSdk.locationManager().updateLocationParameters(update, updateListener);
        assertEquals(update, DashboardTests.await(outcome));
        // Once applied, the route id 7 can be read back from the manager's current location
        // request.
        assertEquals(7, (int) ZaltarenSdk.locationManager().getLocationRequest().getRouteId());
    }

    @Test
    public void beaconsHeardGoToTheEngineAndTheScansScreens() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // An iBeacon's advertisement (flags, then Apple's iBeacon data): major 3, minor 42, power -59.
        byte[] record = HexFormat.of().parseHex("0201061aff4c000215" + "0112233445566778899aabbccddeeff0" + "0003002ac5");
        // Adds one scan result with RSSI -70 to the shadow LE scanner, heard from the given device
        // address.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:00:00:00:01:0A"),
                ScanRecord.parseFromBytes(record), -70, SystemClock.elapsedRealtimeNanos()));
        AtomicReference<BeaconScan> broadcast = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps the first scan of any broadcast that is not empty; empty broadcasts leave
                // the reference unset.
                List<BeaconScan> scans = intent.getParcelableArrayListExtra(BleScansBroadcaster.INTENT_EXTRA);
                if (!scans.isEmpty()) broadcast.set(scans.get(0));
            }
        };
        // Registered before start so the first broadcast after scanning begins is not missed.
        LocalBroadcastManager.getInstance(SdkState.context).registerReceiver(receiver, new IntentFilter(BleScansBroadcaster.INTENT_ACTION));
        start();

        BeaconScan scan = DashboardTests.await(broadcast);
        assertEquals(30042, scan.getId());
        assertEquals("01122334-4556-6778-899a-abbccddeeff0", scan.getUuid());
        assertEquals(-70, scan.getRssi());
        // The distance is only checked to be positive.
        assertTrue(scan.getDistance() > 0);
        // The engine's readings carry it under its address as a number.
        await(() -> SdkState.session.sentBleMacs.contains(266L));
        LocalBroadcastManager.getInstance(SdkState.context).unregisterReceiver(receiver);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of carrying on
            // with a shorter wait.
            throw new AssertionError(e);
        }
    }
}
