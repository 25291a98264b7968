/*
 * Checks, through the shared library host rule, that the map's positioning fragment is hidden
 * while the map has no route and is shown once a route is set. The hidden and visible state is
 * recorded before and after the change, and both are compared in one string.
 */
package es.zaltaren.maps.library.ui.calibration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.library.R;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With no calibration module the library's map runs its calibration steps on the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyCalibrationViewFragmentTest {

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void aRouteEndsCalibrationOnTheEmptyViewAndShowsPositioning() {
        host.centreMall(new LibrarySettings());
        // The positioning fragment is looked up after centreMall, which the lookup relies on to
        // have set up host.library.mapsFragment and its children.
        Fragment positioning = host.library.mapsFragment.getChildFragmentManager().findFragmentById(R.id.fragment_positioning);
        host.library.mapsFragment.changeViewType(false);
        LibraryHost.idle();
        // Records the no-route state as "isHidden visible"; the expected "true false" means hidden
        // and not visible.
        String hidden = positioning.isHidden() + " " + visible(positioning);
        // With a route the map removes and hides the calibration, then shows positioning.
        host.library.mapsFragment.changeViewType(true);
        LibraryHost.idle();
        // Both snapshots sit in one string, so a failure shows before and after together; "false
        // true" after the route means shown and visible.
        assertEquals("true false > false true", hidden + " > " + positioning.isHidden() + " " + visible(positioning));
    }

    /**
     * requireView throws if the fragment has no view, so this can only be called once the
     * fragment's view exists.
     */
    private static boolean visible(Fragment fragment) {
        return fragment.requireView().getVisibility() == View.VISIBLE;
    }
}
