/*
 * Runs route finding end to end in a host activity. LibraryHost loads the library against the
 * local dashboard server. start() finds the mall and the Toy World POI, registers listeners and
 * starts positioning. walk() feeds external locations at plane coordinates of the mall until a
 * given event appears. Each listener adds one line to the host's shared heard list, which the
 * tests poll. The checks cover the drawn polyline, the route panel texts, the voice language,
 * arrival, request interceptors, cancelling, routes to a plain location, and the error for a
 * destination on floor 99.
 */
package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.speech.tts.TextToSpeech;
import android.view.View;

import es.zaltaren.maps.internal.TextToSpeechHelper;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.activity.RouteFinishedActivity;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.internal.DashboardTests;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;
import es.zaltaren.wayfinding.navigation.OnNavigationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The library's route job in a host activity, against the dashboard server stand-in: the user is
 * placed on the mall's ground floor (P0, x 30, y 20) by an external location and routed to Toy
 * World on floor 1; the route on the map stand-in, the route panel and the navigation listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRouteTest {

    /**
     * Before each test the rule starts the server and the host activity; afterwards it unloads the
     * library and stops the server.
     */
    @Rule
    public final LibraryHost host = new LibraryHost();

    private ZaltarenMapsLibrary library;
    private Building mall;
    private Poi toyWorld;
    /**
     * Must stay declared after host: field initialisers run in order, and host would otherwise
     * still be null here. This alias makes the navigation and location listeners below write to
     * the same list the host's listeners fill.
     */
    private final List<String> heard = host.heard;

    @Test
    public void findRouteToPoiDrawsTheRouteFillsThePanelAndArrives() {
        start();
        // Waits for a first reported location, so the route request has a known starting point.
        walk("11", 30, 20, "located");
        // The request is reported first as "requested"; navigation starts only once a further
        // location arrives.
        library.findRouteToPoi(toyWorld);
        await("requested Toy World");
        // Keeps feeding the same spot until navigation has started.
        walk("11", 30, 20, "started Toy World");
        // Exactly one polyline is on the map for the route.
        assertEquals(1, host.held("polylines").size());
        assertEquals("Go ahead 15 metres", host.text(R.id.tv_indication));
        assertEquals("51.0 m", host.text(R.id.txt_meters_estimation));
        assertEquals("Toy World|1.0 min", host.text(R.id.tv_destination) + "|" + host.text(R.id.txt_time_estimation));
        // The arrival time depends on the clock, so only its HH:MM form is checked.
        assertTrue(host.text(R.id.txt_arrival_estimation).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.imageView_indication).getVisibility());
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.imageView_speaker_tts).getVisibility());
        // The route's voice speaks the device's language (en_US here).
        ShadowTextToSpeech voice = shadowOf(TextToSpeechHelper.getInstance().tts);
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, voice.getCurrentLanguage());

        // (50, 29) on floor 12 is close enough to the destination for navigation to end with
        // DESTINATION_REACHED.
        walk("12", 50, 29, "finished DESTINATION_REACHED");
        // Finishing removes the route's polyline.
        assertTrue(host.held("polylines").isEmpty());
        // Arrival also starts RouteFinishedActivity, read from the host's next started intent.
        assertEquals(RouteFinishedActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interceptorsShapeTheRequestsStopNavigationCancelsRoutesGoToLocationsAndNoRouteIsAnError() {
        start();
        // Interceptors stay registered and shape every later request.
        library.addDirectionsRequestInterceptor(request -> request.accessibilityMode(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE));
        // With only-accessible routes and this threshold, the first indication and the 81.0 m
        // total differ from the first test's 15 m indication and 51.0 m total.
        library.addNavigationRequestInterceptor(request -> request.distanceToChangeIndicationThreshold(20));
        // Asked before the first location, the route waits for it.
        library.findRouteToPoi(toyWorld);
        // The route asked for earlier starts once walk supplies the first location.
        walk("11", 30, 20, "started Toy World");
        assertEquals("Turn left and go ahead 12 metres", host.text(R.id.tv_indication));
        assertEquals("81.0 m", host.text(R.id.txt_meters_estimation));

        // Stopping reports the navigation as finished with CANCELED, and the polyline goes away.
        library.stopNavigation();
        await("finished CANCELED");
        assertTrue(host.held("polylines").isEmpty());
        // A point on the ground floor: the route to Toy World left the map on floor 1.
        Coordinate point = at(25, 30);
        // A route to a plain location, which starts under the name "Custom route".
        library.findRouteToLocation(mall.getIdentifier(), "11", point.getLatitude(), point.getLongitude());
        walk("11", 30, 20, "started Custom route");

        // Interceptors accumulate, so this one also replaces the destination with a point on floor
        // "99".
        library.addDirectionsRequestInterceptor(request -> request.to(new Point(mall.getIdentifier(), "99", new Coordinate(0, 0),
                new CartesianCoordinate(5, 5))));
        library.findRouteToPoi(toyWorld);
        // Both listeners write "error" followed by their code, so either one can satisfy this
        // wait.
        await("error 3021");
    }

    @Test
    public void aRouteToALocationGoesToThePointAndNotToTheSelectedPoi() {
        start();
        walk("11", 30, 20, "located");
        List<Point> to = new ArrayList<>();
        // Records the destination of every directions request, so the last entry is the request
        // actually sent.
        library.addDirectionsRequestInterceptor(request -> to.add(request.build().getTo()));
        // A POI is selected first; the location route below must not go to it.
        library.selectPoi(toyWorld);
        await("poi Toy World 1 " + LibraryHost.MALL);
        // On the ground floor, whose selection centres the camera on the user again.
        Coordinate point = at(25, 30);
        library.findRouteToLocation(mall.getIdentifier(), "11", point.getLatitude(), point.getLongitude());
        walk("11", 30, 20, "started Custom route");
        // No navigation to the selected POI was requested.
        assertFalse(heard.contains("requested Toy World"));
        // The last request goes to floor 11 at (25, 30); rounding hides the error of the round
        // trip through latitude and longitude.
        Point last = to.get(to.size() - 1);
        assertEquals("11 25 30", last.getFloorIdentifier() + " " + Math.round(last.getCartesianCoordinate().getX())
                + " " + Math.round(last.getCartesianCoordinate().getY()));
    }

    /** Loads the library with the demo account, centres the mall and starts positioning in it. */
    private void start() {
        // Positioning needs the fine location permission, granted on the shadow application before
        // loading.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        library = host.load(new LibrarySettings());
        for (Building building : host.buildings) {
            // The tests use building "1" as the mall.
            if (building.getIdentifier().equals("1")) {
                mall = building;
            }
        }
        // Each navigation event becomes one line in heard: the destination name for requested and
        // started, the status for finished, the code for errors.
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
                // Only the fact of a location is recorded, as "located".
                heard.add("located");
            }

            @Override
            public void onPositioningStopped() {
            }

            @Override
            public void onUserNotInBuilding() {
            }
        });
        // Positioning runs in the mall, so external locations there are reported.
        library.startPositioning("1");
        // The POIs are fetched straight from the SDK's communication manager to get the Toy World
        // object passed to the library.
        for (Poi poi : ZaltarenMapsLibraryTest.<Poi>fetch(h -> ZaltarenSdk.communicationManager().fetchIndoorPOIsFromBuilding("1", h))) {
            if (poi.getName().equals("Toy World")) {
                toyWorld = poi;
            }
        }
    }

    /** External locations at floor metres of the mall, until the event is heard. */
    private void walk(String floor, double x, double y, String until) {
        Coordinate coordinate = at(x, y);
        // Each poll adds one more external location, so locations keep arriving until the event is
        // heard or the wait gives up.
        DashboardTests.await(() -> {
            library.addExternalLocation(new ExternalLocation.Builder(mall.getIdentifier(), floor, coordinate.getLatitude(),
                    coordinate.getLongitude()).build());
            // await stops on a non-null value, so the empty string means the event was heard.
            return heard.contains(until) ? "" : null;
        });
    }

    /** The point at floor metres of the mall. */
    private Coordinate at(double x, double y) {
        // Plane metres become latitude and longitude with the mall's own size, centre and
        // rotation.
        return new CoordinateConverter(mall.getDimensions(), mall.getCenter(), mall.getRotation())
                .toCoordinate(new CartesianCoordinate(x, y));
    }

    private void await(String event) {
        // Polls the shared list for the exact event line.
        DashboardTests.await(() -> heard.contains(event) ? "" : null);
    }
}
