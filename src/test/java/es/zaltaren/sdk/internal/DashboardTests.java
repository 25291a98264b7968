package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.sdk.ZaltarenSdk;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's tests against the dashboard server stand-in: one server for a test class, the SDK
 * pointed at it with the demo account, and the wait for an answer on the main thread.
 */
final class DashboardTests {

    static DashboardServer server;

    private DashboardTests() {
    }

    static void start() throws IOException {
        server = DashboardServer.start(0, DashboardServer.DEFAULT_DATA);
    }

    static void stop() {
        server.stop();
    }

    static void connect() {
        ZaltarenSdk.init(RuntimeEnvironment.getApplication());
        ZaltarenSdk.configuration().setDashboardURL(server.url());
        ZaltarenSdk.configuration().setApiKey("demo@alvovex.example", "alvovex-demo-key");
    }

    /** Idles the main looper until the reference is set, for at most 10 s. */
    static <T> T await(AtomicReference<T> received) {
        long end = System.currentTimeMillis() + 10000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", received.get());
        return received.get();
    }
}
