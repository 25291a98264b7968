package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.utils.Handler;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONException;
import org.junit.rules.ExternalResource;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's tests against the dashboard server stand-in: one server for a test class, the SDK
 * pointed at it with the demo account, the wait for an answer on the main thread, and other
 * devices' realtime posts.
 */
public final class DashboardTests {

    static DashboardServer server;

    private DashboardTests() {
    }

    public static void start() throws IOException {
        server = DashboardServer.start(0, DashboardServer.DEFAULT_DATA);
    }

    public static void stop() {
        server.stop();
    }

    /** The server for a test class, as {@code @ClassRule public static final ExternalResource SERVER = DashboardTests.server();}. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                start();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    public static void connect() {
        ZaltarenSdk.init(RuntimeEnvironment.getApplication());
        ZaltarenSdk.configuration().setDashboardURL(server.url());
        ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "alvovex-demo-key");
    }

    /**
     * Idles the main looper, its clock moving 100 ms a round (for repeated requests), until the
     * reference is set, for at most 10 s.
     */
    public static <T> T await(AtomicReference<T> received) {
        return await(received::get);
    }

    /** The dashboard's answer to a request, the main looper idled until it comes; a failure fails the test. */
    public static <T> T fetched(Consumer<Handler<T>> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new Handler<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }

            @Override
            public void onFailure(Error error) {
                throw new AssertionError(error.getMessage());
            }
        });
        return await(answer);
    }

    /** Idles the main looper as above until the condition gives a value other than null. */
    public static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (condition.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", condition.get());
        return condition.get();
    }

    /** A location at floor metres of building 1, its latitude and longitude 1e-5 degrees a metre. */
    public static Location location(String floor, double x, double y, long time) {
        return new Location.Builder(time, "TEST", new Point("1", floor, new Coordinate(40.4 - y * 1e-5, -3.7 + x * 1e-5),
                new CartesianCoordinate(x, y)), 1f).build();
    }

    /** Posts another device's location to the realtime service as an uploader does, and waits for the answer. */
    public static void post(String device, Location location) throws JSONException {
        AtomicReference<Object> answered = new AtomicReference<>();
        new RequestSender<>(SdkState.dataRepository.apiClient, ApiEndpoints.realtimePositions, null).send(
                new VolatileRequestBuilder(0, Collections.emptyMap()).build(Collections.singletonList(new PendingUpdate(
                        new StoredLocation(device + location.getTime(), location.getTime(), new Location.Builder(location).deviceId(device).build(), null)))),
                new String[]{"b=" + device}, new Handler<Object>() {
                    @Override
                    public void onSuccess(Object answer) {
                        answered.set(answer);
                    }

                    @Override
                    public void onFailure(Error error) {
                        answered.set(error);
                    }
                });
        assertTrue(await(answered) instanceof String);
    }
}
