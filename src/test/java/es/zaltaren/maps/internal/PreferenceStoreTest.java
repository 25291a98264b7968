/*
 * Reads and writes the map library's settings through PreferenceStore on the test application.
 * Unset keys give the defaults kept in resources. Some getters combine settings: auto Bluetooth
 * only counts while BLE positioning is on, and the open-sky detector is off while GPS positioning
 * is used. Numbers kept as strings fall back to their defaults when they are zero or fail to
 * parse.
 */
package es.zaltaren.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.zaltaren.maps.library.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {
    /**
     * A new store is made for each test method, on the application the runner provides.
     */
    private final PreferenceStore prefs = PreferenceStore.create(RuntimeEnvironment.getApplication());

    @Test
    public void unsetSettingsGiveTheResourceDefaults() {
        assertTrue(prefs.isPositUseBle());
        assertTrue(prefs.isPositUseWifi());
        assertFalse(prefs.isPositUseGps());
        assertFalse(prefs.isGlobalPositioning());
        assertFalse(prefs.isStartLocationAutomatically());
        assertTrue(prefs.isShowIndications());
        // Distance to goal defaults to 5.0 and the route adjustment angle threshold to 30.
        assertEquals(5.0, prefs.getNavigationDistanceToGoal(), 0);
        assertEquals(30f, prefs.getRouteAdjustmentAngleThreshold(), 0);
    }

    @Test
    public void storedValuesWinWithinTheirRules() {
        prefs.setAutoBluetooth(true);
        assertTrue(prefs.isAutoBluetooth());
        prefs.setPositUseBle(false);
        // With BLE positioning off, auto Bluetooth reads false even though it was set true.
        assertFalse(prefs.isAutoBluetooth());

        prefs.setOpenSkyDetector(true);
        assertTrue(prefs.isOpenSkyDetectorEnabled());
        prefs.setPositUseGps(true);
        // With GPS positioning on, the open-sky detector reads as disabled even though it was set
        // on.
        assertFalse(prefs.isOpenSkyDetectorEnabled());

        // Zero and unparsable numbers fall back to the resource default.
        prefs.putString(prefs.context.getString(R.string.zaltaren_pref_navigation_distance_to_goal), "0");
        assertEquals(5.0, prefs.getNavigationDistanceToGoal(), 0);
        prefs.setUpdatesInterval(3);
        // A valid stored interval is returned as it is.
        assertEquals(3, prefs.getUpdatesInterval());
        prefs.putString(prefs.context.getString(R.string.zaltaren_pref_updates_interval), "x");
        // Unparsable text gives the default interval of 1.
        assertEquals(1, prefs.getUpdatesInterval());
    }
}
