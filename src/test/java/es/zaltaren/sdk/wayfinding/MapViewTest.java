/*
 * Loads MapView under Robolectric and inspects its WebView through the shadow. The first test
 * checks the URL built from the SDK credentials and the building identifier. It then posts a ready
 * message to the JavaScript bridge and checks the script that setting a location evaluates. load
 * returns the inner WebView found by its layout id. The controller reaches the reference only in
 * onLoad, and the test depends on that happening during postMessage, before loaded.get().
 */
package es.zaltaren.sdk.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import es.zaltaren.sdk.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.MapMessageBridge;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's web map view: the page it loads for its configuration, and the page's messages as the
 * viewer sends them through the bridge (the host has no page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

    /** Loads a map view with the configuration; the callback's controller goes to the reference. */
    private static WebView load(MapViewConfiguration configuration, AtomicReference<MapViewController> loaded) {
        // A fresh MapView for each call, built with an empty attribute set.
        MapView mapView = new MapView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        mapView.load(configuration, new MapView.MapViewCallback() {
            @Override
            public void onLoad(MapViewController mapViewController) {
                // Stays null until the page's ready message has been handled.
                loaded.set(mapViewController);
            }

            @Override
            public void onError(Error error) {
            }
        });
        return mapView.findViewById(R.id.mapWebView);
    }

    @Test
    public void loadsTheConfiguredBuildingAndPassesTheViewerMessages() throws Exception {
        // The SDK must be initialised and given credentials before loading, because the expected
        // URL carries the email and API key.
        ZaltarenSdk.init(RuntimeEnvironment.getApplication());
        ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "alvovex-demo-key");
        AtomicReference<MapViewController> loaded = new AtomicReference<>();
        WebView webView = load(new MapViewConfiguration.Builder().setBuildingIdentifier("1").build(), loaded);
        // The query carries email, apikey, buildingid and then mode=embed, in that order.
        assertEquals("https://map-viewer.vendor.example?email=demo@alvovex.example&apikey=alvovex-demo-key&buildingid=1&mode=embed",
                shadowOf(webView).getLastLoadedUrl());

        ((MapMessageBridge) shadowOf(webView).getJavascriptInterface("ZaltarenWebView")).postMessage("{\"type\": \"app.map_is_ready\"}");
        // Builds an outdoor location, made with a two-argument Point, and sends it to the page.
        loaded.get().setCurrentLocation(new Location.Builder(1L, "TEST", new Point("1", new Coordinate(40.4, -3.7)), 1f).build());
        // Only the start of the script is checked, up to the opening of the payload.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("window.postMessage({type: 'location.update', payload: {"));
    }

    @Test
    public void aConfigurationIdentifierLoadsItsOwnPage() {
        WebView webView = load(new MapViewConfiguration.Builder().setBaseUrl("https://viewer.vendor.example")
                .setConfigurationIdentifier("c7").build(), new AtomicReference<>());
        // With a configuration identifier, the page is the base URL followed by /id/ and the
        // identifier, without a query string.
        assertEquals("https://viewer.vendor.example/id/c7", shadowOf(webView).getLastLoadedUrl());
    }
}
