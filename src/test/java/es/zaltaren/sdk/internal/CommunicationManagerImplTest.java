/*
 * Runs the SDK's communication manager against a local dashboard server started once for the
 * class. Each test issues requests with Handler callbacks and waits through answer or result,
 * which idle the main looper until a callback fires. The tests cover buildings, floors and POIs
 * with their categories, floor maps, geofences, event occurrences, credentials, remote config,
 * tiles, prefetching and calibration data. setUp reconnects the SDK with the demo account before
 * every test, and a test that changes the cache age restores it itself.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.CalibrationArea;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.model.geofencing.EventAction;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.model.cartography.calibration.Scans;
import es.zaltaren.sdk.model.organization.OrganizationTheme;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's dashboard jobs through ZaltarenSdk and CommunicationManagerImpl, against the dashboard
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunicationManagerImplTest {

    /**
     * Taken from the SDK after connect, so it talks to this class's server.
     */
    private CommunicationManager manager;

    /**
     * A class rule, so the server starts before the first test and stops after the last; data one
     * test changes on it, such as the rail width, can be seen by later tests.
     */
    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @Before
    public void setUp() {
        DashboardTests.connect();
        manager = ZaltarenSdk.communicationManager();
    }

    /** What a request's handler received: its result, or its error. */
    private static final class Answer<T> {
        /**
         * The handler sets exactly one of result and error; the other stays null.
         */
        T result;
        Error error;
    }

    /** Starts the request and idles the main looper until its handler is called. */
    private static <T> Answer<T> answer(Consumer<Handler<T>> request) {
        // Set from whichever callback fires; await polls it until it is not null.
        AtomicReference<Answer<T>> received = new AtomicReference<>();
        request.accept(new Handler<T>() {
            @Override
            public void onSuccess(T data) {
                // Success is expected to arrive on the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                Answer<T> answer = new Answer<>();
                answer.result = data;
                received.set(answer);
            }

            @Override
            public void onFailure(Error error) {
                Answer<T> answer = new Answer<>();
                answer.error = error;
                received.set(answer);
            }
        });
        // await fails with "no answer" if neither callback runs within about 10 s.
        return DashboardTests.await(received);
    }

    private static <T> T result(Consumer<Handler<T>> request) {
        Answer<T> answer = answer(request);
        // A failure becomes an AssertionError carrying the error's code and message, so result is
        // for requests that must succeed; answer is used where a failure is expected.
        if (answer.error != null) {
            throw new AssertionError("failed: " + answer.error.getCode() + " " + answer.error.getMessage());
        }
        return answer.result;
    }

    private Building building(String id) {
        // Finds a building by identifier in a fresh fetch of all buildings; an unknown id fails
        // the test.
        for (Building building : result((Handler<Collection<Building>> h) -> manager.fetchBuildings(h))) {
            if (building.getIdentifier().equals(id)) return building;
        }
        throw new AssertionError("no building " + id);
    }

    @Test
    public void fetchesTheUsersBuildingsWithTheirFloorsInLevelOrder() {
        Collection<Building> buildings = result(manager::fetchBuildings);
        List<String> names = new ArrayList<>();
        for (Building building : buildings) names.add(building.getName());
        // List.of equality also checks order, so the buildings must come back in this order.
        assertEquals(List.of("Alvovex Demo Mall", "Alvovex Annex"), names);

        Collection<Floor> floors = result((Handler<Collection<Floor>> h) -> manager.fetchFloorsFromBuilding("1", h));
        List<String> floorIds = new ArrayList<>();
        for (Floor floor : floors) floorIds.add(floor.getIdentifier());
        // Floors of building 1 are expected in level order, as ids 11, 12 and 13.
        assertEquals(List.of("11", "12", "13"), floorIds);

        BuildingInfo info = result((Handler<BuildingInfo> h) -> manager.fetchBuildingInfo("1", h));
        assertEquals("Alvovex Demo Mall", info.getBuilding().getName());
        assertEquals(3, info.getFloors().size());
        // The info bundles the building, its 3 floors and its 10 indoor POIs, and the first POI's
        // category is Services.
        assertEquals(10, info.getIndoorPOIs().size());
        assertEquals("Services", info.getIndoorPOIs().iterator().next().getCategory().getName());
    }

    @Test
    public void poisComeWithTheirFetchedCategories() {
        Collection<Poi> indoor = result((Handler<Collection<Poi>> h) -> manager.fetchIndoorPOIsFromBuilding("1", h));
        assertEquals(10, indoor.size());
        for (Poi poi : indoor) {
            // Only these two POIs are checked for a specific category; the others only count
            // toward the 10.
            if (poi.getName().equals("Cafe Aroma")) assertEquals("Food", poi.getCategory().getName());
            if (poi.getName().equals("Bookshop")) assertEquals("Shops", poi.getCategory().getName());
        }
        Collection<Poi> outdoor = result((Handler<Collection<Poi>> h) -> manager.fetchOutdoorPOIsFromBuilding("1", h));
        for (Poi poi : outdoor) assertNotNull(poi.getCategory().getName());
        Collection<Poi> all = result(manager::fetchAllPOIsFromUser);
        // The user's POIs include at least building 1's indoor and outdoor ones, so there are at
        // least as many as their sum.
        assertTrue(all.size() >= indoor.size() + outdoor.size());
        for (Poi poi : all) assertNotNull(poi.getCategory().getName());

        Collection<PoiCategory> categories = result((Handler<Collection<PoiCategory>> h) -> manager.fetchPoiCategories(h));
        assertEquals(3, categories.size());
        // The icon is fetched for the first of the 3 categories, with the flag set to true.
        Bitmap icon = result((Handler<Bitmap> h) -> manager.fetchPoiCategoryIcon(categories.iterator().next(), true, h));
        assertTrue(icon.getWidth() > 0);
    }

    @Test
    public void floorMapDecodesAndGeofencesHaveTheirPolygons() {
        Floor floor = result((Handler<Collection<Floor>> h) -> manager.fetchFloorsFromBuilding("1", h)).iterator().next();
        Bitmap map = result((Handler<Bitmap> h) -> manager.fetchMapFromFloor(floor, h));
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);

        // Geofences are fetched for a Building object rather than an id, so building("1") fetches
        // it first.
        List<Geofence> geofences = result((Handler<List<Geofence>> h) -> manager.fetchGeofencesFromBuilding(building("1"), h));
        assertEquals(2, geofences.size());
        for (Geofence geofence : geofences) {
            // Every polygon has at least 3 points, and its first point carries cartesian
            // coordinates.
            assertTrue(geofence.getPolygonPoints().size() >= 3);
            assertNotNull(geofence.getPolygonPoints().get(0).getCartesianCoordinate());
        }
    }

    @Test
    public void eventOccurrenceIsCreatedThenClickedAndOnlyThenConverted() {
        Collection<ZaltarenEvent> events = result((Handler<Collection<ZaltarenEvent>> h) -> manager.fetchEventsFromBuilding("1", h));
        assertEquals("Cafe Aroma discount", events.iterator().next().getName());
        EventOccurrence occurrence = result((Handler<EventOccurrence> h) -> manager.createOccurrenceForEvent(events.iterator().next(), h));
        assertTrue(occurrence.hasId());
        // A conversion needs a click first: nothing is sent.
        assertFalse(manager.updateOccurrence(occurrence, EventAction.EVENT_CONVERTED, new Handler<EventOccurrence>() {
            @Override public void onSuccess(EventOccurrence data) { }
            @Override public void onFailure(Error error) { }
        }));
        // Recording the click marks the same occurrence object as clicked, and the conversion that
        // follows then succeeds.
        result((Handler<EventOccurrence> h) -> manager.updateOccurrence(occurrence, EventAction.EVENT_CLICKED, h));
        assertTrue(occurrence.isClicked());
        result((Handler<EventOccurrence> h) -> manager.updateOccurrence(occurrence, EventAction.EVENT_CONVERTED, h));
        assertTrue(occurrence.isConverted());
    }

    @Test
    public void credentialsAreCheckedAWrongKeyFailsWith401AndAnExpiredLicenceWith402() {
        assertNotNull(result(manager::validateUserCredentials));
        OrganizationTheme theme = result(manager::fetchOrganizationTheme);
        assertEquals("#1565C0", theme.getThemeColors().getPrimary());

        ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "wrong-key");
        // answer rather than result, because the failure is the expected outcome and its code is
        // read.
        assertEquals(401, answer(manager::validateUserCredentials).error.getCode());
        // An account whose licence expired is refused as such.
        ZaltarenSdk.configuration().setApiKey("expired@alvovex.example", "expired-api-key");
        assertEquals(402, answer(manager::validateUserCredentials).error.getCode());
        ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "alvovex-demo-key");
        // With a cache age of 0 s, the buildings request below is not answered from earlier
        // fetches; the finally block sets the age back to 1 hour.
        ZaltarenSdk.configuration().setCacheMaxAge(0, TimeUnit.SECONDS);
        try {
            ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "wrong-key");
            // The cache is no help to a refused account.
            assertEquals(401, answer((Handler<Collection<Building>> h) -> manager.fetchBuildings(h)).error.getCode());
        } finally {
            // Runs whatever the assertion's outcome, so the tests after this one keep a 1 hour
            // cache age.
            ZaltarenSdk.configuration().setCacheMaxAge(1, TimeUnit.HOURS);
        }
    }

    @Test
    public void remoteConfigTilesAndCacheInvalidation() {
        RemoteConfig config = result(manager::fetchRemoteConfig);
        assertTrue(config.getLocationRequest().getRouteAdjustment().useRouteAdjustment());

        String folder = result((Handler<String> h) -> manager.fetchTilesFromBuilding("1", h));
        // The result is the path of the local folder that holds the building's tiles.
        assertTrue(new File(folder).isDirectory());

        manager.invalidateCache();
        manager.invalidateTiles();
        // After both invalidations the tiles folder no longer exists.
        assertFalse(new File(folder).exists());
        assertTrue(result(manager::logout) != null);
    }

    @Test
    public void prefetchKeepsTheModelOfACalibratedBuildingAndSkipsAnUncalibratedOne() {
        List<String> done = new ArrayList<>();
        // Building 2 is listed first, but only "1" is expected in done, so the uncalibrated
        // building reaches neither callback by the time the list is checked.
        assertTrue(manager.prefetchPositioningInfo(List.of("2", "1"), new Handler<String>() {
            @Override public void onSuccess(String buildingId) { done.add(buildingId); }
            @Override public void onFailure(Error error) { done.add(error.getMessage()); }
        }));
        // Waits for the first report; the lambda gives null while the list is still empty.
        DashboardTests.await(() -> done.isEmpty() ? null : done);
        assertEquals(List.of("1"), done);
        DataRepository repository = SdkState.dataRepository;
        // Each cache read is awaited, with the largest possible age so an entry of any age is
        // accepted.
        assertNotNull(DashboardTests.await(() -> repository.cacheStorage.cacheStore.read("1/model.json", Long.MAX_VALUE)));
        assertNotNull(DashboardTests.await(() -> repository.cacheStorage.cacheStore.read("1/f2.png", Long.MAX_VALUE)));
    }

    @Test
    public void calibrationDataRailWidthAreasAndScansOfAFloor() {
        Building building = building("1");
        Floor floor = result((Handler<Collection<Floor>> h) -> manager.fetchFloorsFromBuilding("1", h)).iterator().next();
        // A fetch by Building gives the server's 1.5 before any update.
        assertEquals(1.5f, result((Handler<Float> h) -> manager.fetchRailWidth(building, h)), 0.001f);
        // updateRailWidth hands its result back as an Object, read here as a Number; the fetch by
        // id after it confirms that 2.25 was stored.
        assertEquals(2.25f, ((Number) result((Handler<Object> h) -> manager.updateRailWidth("1", 2.25f, h))).floatValue(), 0.001f);
        assertEquals(2.25f, result((Handler<Float> h) -> manager.fetchRailWidth("1", h)), 0.001f);

        assertEquals(1, result((Handler<Collection<CalibrationArea>> h) -> manager.fetchCalibratedArea(building, floor, h)).size());
        // The scans are cast to CalibrationScans to reach the points and the grid: 3 WiFi points
        // on floor 11, with a grid maximum of 2.
        CalibrationScans wifi = (CalibrationScans) result((Handler<Scans> h) -> manager.fetchCalibrationWifiScans(building, floor, h));
        assertEquals(3, wifi.getPoints().size());
        assertEquals("11", wifi.getPoints().get(0).getFloorIdentifier());
        assertEquals(2, wifi.grid.maxValue);
        // The BLE scans of the same floor hold a single point.
        assertEquals(1, ((CalibrationScans) result((Handler<Scans> h) -> manager.fetchCalibrationBleScans(building, floor, h))).getPoints().size());
    }
}
