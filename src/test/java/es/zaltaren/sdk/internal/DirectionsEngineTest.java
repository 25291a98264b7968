/*
 * Tests that directions requests over building 1's paths graph return routes whose points, spoken
 * indications and parcel form match what is expected. It also checks that an unreachable floor
 * gives a ROUTE_NOT_FOUND failure, and that navigation along a route reports progress, leaving the
 * route, arrival and cancellation in order. The class rule brings up the DashboardTests resource
 * once, and setUp connects the SDK before each test. Directions arrive asynchronously: a Handler
 * writes the Route or the Error into an AtomicReference, and DashboardTests.await waits on it, so
 * the helpers hand plain values to the assertions.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationManager;
import es.zaltaren.sdk.navigation.NavigationRequest;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Routes over the building's paths graph of the dashboard stand-in, and navigation along them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectionsEngineTest {


    /**
     * Class rule, so the resource is set up once for the whole class, before any setUp runs.
     */
    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @Before
    public void setUp() {
        // Runs before every test, because the tests reach the SDK only through the static
        // ZaltarenSdk managers.
        DashboardTests.connect();
    }

    /**
     * Builds a point in building "1" with a zero geographic coordinate; only the floor and the
     * cartesian x,y matter to these tests.
     */
    private static Point point(String floor, double x, double y) {
        return new Point("1", floor, new Coordinate(0, 0), new CartesianCoordinate(x, y));
    }

    /**
     * Goes from (45,20) on floor 11 to the same spot on floor 12, so every route found has to
     * change floor. If an Error comes back, the test fails with it in the message.
     */
    private static Route route(DirectionsRequest.AccessibilityMode mode) {
        Object answer = directions(point("11", 45, 20), point("12", 45, 20), mode);
        assertTrue("no route: " + answer, answer instanceof Route);
        return (Route) answer;
    }

    /** The route, or the error, that the directions manager gives. */
    private static Object directions(Point from, Point to, DirectionsRequest.AccessibilityMode mode) {
        DirectionsRequest request = new DirectionsRequest.Builder().from(from, null).to(to).accessibilityMode(mode).build();
        // Whichever callback fires writes the reference, so the helper returns either a Route or
        // an Error and the callers check which one.
        AtomicReference<Object> answer = new AtomicReference<>();
        ZaltarenSdk.directionsManager().requestDirections(request, new Handler<Route>() {
            @Override
            public void onSuccess(Route route) {
                answer.set(route);
            }

            @Override
            public void onFailure(Error error) {
                answer.set(error);
            }
        });
        return DashboardTests.await(answer);
    }

    /**
     * Turns each point into "floor:x,y" with whole metres, so a point on floor 12 at (44.6, 8.2)
     * becomes "12:45,8" and a path compares as a list of strings.
     */
    private static List<String> places(Route route) {
        List<String> places = new ArrayList<>();
        for (Point point : route.getPoints()) {
            places.add(point.getFloorIdentifier() + ":" + Math.round(point.getCartesianCoordinate().getX())
                    + "," + Math.round(point.getCartesianCoordinate().getY()));
        }
        return places;
    }

    @Test
    public void shortestRouteTakesTheStairsAndAnAccessibleOneTheLift() {
        List<String> shortest = places(route(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST));
        assertEquals("11:45,20", shortest.get(0));
        assertEquals("12:45,20", shortest.get(shortest.size() - 1));
        // "12:45,8" is a point the shortest route passes on floor 12; the accessible route must
        // pass "12:15,32" and must not pass "12:45,8".
        assertTrue(shortest.toString(), shortest.contains("12:45,8"));

        List<String> accessible = places(route(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE));
        assertTrue(accessible.toString(), accessible.contains("12:15,32"));
        assertFalse(accessible.toString(), accessible.contains("12:45,8"));
    }

    @Test
    public void routeIndicationsTellTurnsFloorChangesAndTheEndInWords() {
        // Unchecked cast: if an Error comes back, this throws ClassCastException instead of
        // failing with a message.
        Route route = (Route) directions(point("11", 30, 20), point("13", 45, 20),
                DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE);
        List<String> texts = new ArrayList<>();
        for (Indication indication : route.getIndications()) {
            // Each indication renders its own sentence with the application context, and the whole
            // list is compared in order, ending with the arrival.
            texts.add(indication.toText(RuntimeEnvironment.getApplication()));
        }
        assertEquals(List.of("Go ahead 15 metres", "Turn left and go ahead 12 metres", "Go up to floor 2",
                "Go ahead 12 metres", "Turn right and go ahead 30 metres", "You have arrived"), texts);

        // Writes the route into a Parcel and rewinds it with setDataPosition(0). Without the
        // rewind, createFromParcel would start reading after the written data.
        Parcel parcel = Parcel.obtain();
        route.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(route.getIndications(), Route.CREATOR.createFromParcel(parcel).getIndications());
    }

    @Test
    public void noRouteGivesAFailure() {
        // A destination on floor "99" has no route, so onFailure gets an Error coded
        // DirectionsCallback.ROUTE_NOT_FOUND.
        Object answer = directions(point("11", 45, 20), point("99", 5, 5), DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST);
        assertTrue(String.valueOf(answer), answer instanceof Error);
        assertEquals(DirectionsCallback.ROUTE_NOT_FOUND, ((Error) answer).getCode());
    }

    @Test
    public void navigationTellsProgressLeavingTheRouteAndArrival() {
        Route route = route(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST);
        List<String> events = new ArrayList<>();
        NavigationManager navigation = ZaltarenSdk.navigationManager();
        NavigationRequest request = new NavigationRequest.Builder().route(route).build();
        // The listener records every callback as a string, so one assertEquals at the end checks
        // the whole order of events.
        NavigationListener listener = new NavigationListener() {
            @Override
            public void onStart(Route started) {
                events.add("start");
            }

            @Override
            public void onProgress(NavigationProgress progress) {
                // Distance to the goal rounded to metres, then the current and next indication
                // types, for example "progress 18 GO_AHEAD CHANGE_FLOOR".
                events.add("progress " + Math.round(progress.getDistanceToGoal()) + " "
                        + progress.getCurrentIndication().getIndicationType() + " "
                        + progress.getNextIndication().getIndicationType());
            }

            @Override
            public void onCancellation() {
                events.add("cancelled");
            }

            @Override
            public void onDestinationReached() {
                events.add("arrived");
            }

            @Override
            public void onUserOutsideRoute() {
                events.add("outside");
            }
        };
        navigation.requestNavigationUpdates(request, listener);
        // The first two floor-11 positions lie along the route and give the two progress events.
        // (20,30) is off the route and gives "outside". (45,19) on floor 12, a metre from the goal
        // at (45,20), gives "arrived".
        assertTrue(navigation.updateWithLocation(location("11", 45, 14)));
        assertTrue(navigation.updateWithLocation(location("11", 46, 10)));
        assertTrue(navigation.updateWithLocation(location("11", 20, 30)));
        assertTrue(navigation.updateWithLocation(location("12", 45, 19)));
        // Arrival stops navigation, so a later location is not accepted and updateWithLocation
        // returns false.
        assertFalse(navigation.isRunning());
        assertFalse(navigation.updateWithLocation(location("12", 45, 20)));
        // Restarting with the same request and listener adds a second "start"; removeUpdates then
        // returns true and leads to "cancelled".
        navigation.requestNavigationUpdates(request, listener);
        assertTrue(navigation.removeUpdates());
        // Runs whatever is queued on the main looper, so listener calls delivered there are in the
        // list before it is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "progress 18 GO_AHEAD CHANGE_FLOOR", "progress 14 CHANGE_FLOOR GO_AHEAD",
                "outside", "arrived", "start", "cancelled"), events);
    }

    @Test(expected = IllegalArgumentException.class)
    public void navigationNeedsAPositiveGoalDistance() {
        // Uses a fresh RouteNavigationManager rather than the SDK's. A goal distance threshold of
        // 0 must end in IllegalArgumentException, and the test passes whether build or
        // requestNavigationUpdates throws it.
        new RouteNavigationManager().requestNavigationUpdates(
                new NavigationRequest.Builder().route(route(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST))
                        .distanceToGoalThreshold(0).build());
    }

    private static Location location(String floor, double x, double y) {
        // Timestamped now, with provider name "TEST" and the point built by point().
        return new Location.Builder(System.currentTimeMillis(), "TEST", point(floor, x, y), 1).build();
    }
}
