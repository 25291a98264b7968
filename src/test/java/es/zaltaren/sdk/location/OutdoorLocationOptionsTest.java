/*
 * Checks the outdoor location options that a location request carries. The tests pin the building
 * detector enum's order and its two scan flags, and check that the builder with nothing set gives
 * GPS proximity with every option off. They also check that a configured options object and a
 * route adjustment both come back equal after passing through one Android Parcel under
 * Robolectric.
 */
package es.zaltaren.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import es.zaltaren.sdk.location.OutdoorLocationOptions.BuildingDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutdoorLocationOptionsTest {

    @Test
    public void detectorsTellWhichScansTheyNeed() {
        // The engine maps detectors by ordinal, so the order is part of the contract.
        assertEquals("[GPS_PROXIMITY, WIFI_AND_BLE, WIFI, BLE]", java.util.Arrays.toString(BuildingDetector.values()));
        // Each assertion pins one detector's pair of flags: GPS_PROXIMITY asks for neither scan,
        // WIFI_AND_BLE for both, and WIFI and BLE for exactly one each.
        assertFalse(BuildingDetector.GPS_PROXIMITY.useWifi() || BuildingDetector.GPS_PROXIMITY.useBle());
        assertTrue(BuildingDetector.WIFI_AND_BLE.useWifi() && BuildingDetector.WIFI_AND_BLE.useBle());
        assertTrue(BuildingDetector.WIFI.useWifi() && !BuildingDetector.WIFI.useBle());
        assertTrue(BuildingDetector.BLE.useBle() && !BuildingDetector.BLE.useWifi());
    }

    @Test
    public void defaultsAreGpsProximityWithEveryOptionOff() {
        OutdoorLocationOptions options = new OutdoorLocationOptions.Builder().build();
        assertEquals(BuildingDetector.GPS_PROXIMITY, options.getBuildingDetector());
        assertFalse(options.isOutdoorPositionsEnabled());
        assertFalse(options.useGeofencesInBuildingSelector());
        // Two separately built default objects must be equal, so equals compares content, not
        // identity; the parcel test below depends on the same equals.
        assertEquals(new OutdoorLocationOptions.Builder().build(), options);
    }

    @Test
    public void optionsAndRouteAdjustmentSurviveTheParcelOfALocationRequest() {
        // LocationRequest writes both with writeParcelable and reads them back by class loader.
        OutdoorLocationOptions options = new OutdoorLocationOptions.Builder()
                .buildingDetector(BuildingDetector.WIFI)
                .enableOpenSkyDetector(true)
                .computeInterval(2000)
                .averageSnrThreshold(31.5)
                .build();
        RouteAdjustment adjustment = new RouteAdjustment.Builder().useRouteAdjustment(true)
                .distanceThreshold(4).angleDifferenceThreshold(0.5f).build();
        // Both objects go into one parcel, one after the other, so they must be read back in the
        // same order: options first, then the adjustment.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(options, 0);
        parcel.writeParcelable(adjustment, 0);
        // Rewinding is required, because reading starts at the current position, which is at the
        // end of the written data.
        parcel.setDataPosition(0);
        assertEquals(options, parcel.readParcelable(OutdoorLocationOptions.class.getClassLoader()));
        assertEquals(adjustment, parcel.readParcelable(RouteAdjustment.class.getClassLoader()));
        // Returns the parcel to the pool only after both reads are done.
        parcel.recycle();
    }
}
