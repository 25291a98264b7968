/*
 * Builds a host activity by hand with Robolectric and stores a local dashboard server's URL in the
 * preferences. It then puts a map view in the activity and sets its ready callback, and drives the
 * main looper until the callback answers or 10 s pass. Afterwards it checks where a child view
 * lands, unloads the library and clears the stored buildings. The server is stopped in finally
 * whatever the outcome.
 */
package es.zaltaren.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.PicassoProvider;

import es.zaltaren.dashboard.DashboardServer;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.library.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * ZaltarenMapView in a host activity: the manifest's credentials load the library, and a ready
 * callback set at once hears of it only after the load; a child view then goes into the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ZaltarenMapViewTest {

    @Test
    public void callbackSetBeforeTheLoadIsToldOnceTheMapIsReady() throws Exception {
        DashboardServer server = DashboardServer.start(0, DashboardServer.DEFAULT_DATA);
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
            // AppCompat views need an AppCompat theme, so it is set before create.
            host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            AppCompatActivity activity = host.create().get();
            // Stored before the view is made, so the library's load reaches this server.
            PreferenceStore.create(activity).setDashboardServerUrl(server.url());
            // As a layout of the host's onCreate would make it.
            ZaltarenMapView view = new ZaltarenMapView(activity);
            activity.setContentView(view);
            host.start().resume().visible();
            List<Object> heard = new CopyOnWriteArrayList<>();
            view.setOnMapReadyCallback(new ZaltarenMapView.OnMapReadyCallback() {
                @Override
                public void onMapReady(ZaltarenMap map) {
                    heard.add(map);
                }

                @Override
                public void onError() {
                    heard.add("error");
                }
            });
            // Nothing is heard at the moment the callback is set, even though the view is already
            // visible.
            assertEquals(List.of(), heard);
            long end = System.currentTimeMillis() + 10000;
            // Up to 10 s, advancing the main looper 10 ms at a time and sleeping 10 ms so work on
            // other threads can post back.
            while (heard.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // Exactly one call, onMapReady, with the view's own library as the map, and no error.
            assertEquals(List.of(view.zaltarenMapsLibrary), heard);

            TextView child = new TextView(activity);
            view.addView(child);
            shadowOf(Looper.getMainLooper()).idle();
            // The child is placed in the container with the nested-target id, not directly in the
            // map view.
            assertEquals(R.id.zaltaren_nested_target, ((View) child.getParent()).getId());
            view.zaltarenMapsLibrary.unload();
            shadowOf(Looper.getMainLooper()).idle();
            // The buildings are kept for the process; the next load in it starts without them.
            BuildingsManager.getInstance().clear();
        } finally {
            server.stop();
        }
    }
}
