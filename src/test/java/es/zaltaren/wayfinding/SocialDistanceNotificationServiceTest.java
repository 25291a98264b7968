/*
 * Checks the social-distance service against a dashboard server: another device's location is
 * posted to the server, and this device's location is fed into the location tracker through proxy
 * interfaces. The service is then created and started, and the test waits for its warning
 * notification. The tracker comes from getInstance and keeps its listener between tests, so
 * tearDown detaches it.
 */
package es.zaltaren.wayfinding;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.internal.DashboardTests;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The social distance service polls the realtime users of this device's building and warns when
 * another device is closer than the safe distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialDistanceNotificationServiceTest {

    /**
     * A class rule, so one server serves every test in the class.
     */
    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    @After
    public void tearDown() {
        LocationTracker.getInstance().detachListener();
    }

    /** An interface whose methods do nothing; the listener its addLocationListener gets goes to the reference. */
    private static <T> T inert(Class<T> type, AtomicReference<Object> listener) {
        // Builds a dynamic proxy for the interface; nothing is done except record the listener.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only addLocationListener is recorded; its first argument is kept so that the test
            // can call the listener later.
            if (method.getName().equals("addLocationListener")) {
                listener.set(args[0]);
            }
            // Boolean methods answer false and all others null, so a method returning any other
            // primitive would fail when null is unboxed.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    /** The location tracker hears this device's location from its location manager. */
    private static void locate(Location location) {
        AtomicReference<Object> listener = new AtomicReference<>();
        LocationTracker tracker = LocationTracker.getInstance();
        // The inert manager captures the listener that the tracker registers.
        tracker.initialize(inert(LocationManager.class, listener), null, PreferenceStore.create(RuntimeEnvironment.getApplication()));
        tracker.setExternalListener(inert(LocationListener.class, null));
        // Starting updates for building "1" is what makes the tracker call addLocationListener on
        // the inert manager and so fill the reference read on the next line.
        tracker.startLocationUpdates(new LocationRequest.Builder().buildingIdentifier("1").build(), null);
        ((LocationListener) listener.get()).onLocationChanged(location);
    }

    @Test
    public void aDeviceCloserThanTheSafeDistanceRaisesTheWarning() throws Exception {
        DashboardTests.connect();
        Application app = RuntimeEnvironment.getApplication();
        // The safety-distance check is turned on in preferences before the service starts, so that
        // it polls.
        PreferenceStore.create(app).setBooleanByKey(R.string.zaltaren_pref_check_safety_distance, true);
        long now = System.currentTimeMillis();
        // Another device, posted under "4001" on level "11" at (21, 10), one unit in x from this
        // device's (20, 10), both stamped now.
        DashboardTests.post("4001", DashboardTests.location("11", 21, 10, now));
        locate(DashboardTests.location("11", 20, 10, now));

        // Created, then started with start id 1, as the system would start it.
        Robolectric.buildService(SocialDistanceNotificationService.class).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        String warning = app.getString(R.string.zaltaren_tray_notification_social_distance_title);
        // Polls until the notification under the warning id exists and carries the warning title.
        DashboardTests.await(() -> {
            Notification shown = notifications.getNotification(SocialDistanceNotificationService.BROKEN_NOTIFICATION_ID);
            return shown != null && warning.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE)) ? shown : null;
        });
        // The warning stands beside the service's own notification and does not replace it.
        Notification service = notifications.getNotification(SocialDistanceNotificationService.FOREGROUND_NOTIFICATION_ID);
        assertFalse(warning.contentEquals(service.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
