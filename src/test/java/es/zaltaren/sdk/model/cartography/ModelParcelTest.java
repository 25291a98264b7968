/*
 * Sends SDK model objects through an Android Parcel under Robolectric and compares the result by
 * equals. The objects are a location with bearings and custom fields, a POI, and a location
 * request built with only a building identifier. throughParcel writes with writeToParcel, rewinds,
 * and reads back with the type's CREATOR.
 */
package es.zaltaren.sdk.model.cartography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelParcelTest {
    /**
     * An indoor point with both a geographic and a plane coordinate, shared by the location and
     * POI tests.
     */
    private static final Point INDOOR = new Point("7", "70", new Coordinate(40.1, -3.2), new CartesianCoordinate(3, 4));

    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without the rewind, createFromParcel would start reading at the end of the written data.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs from the buffer.
        parcel.recycle();
        return back;
    }

    @Test
    public void locationSurvivesAParcel() {
        Location location = new Location.Builder(1000L, "INPHONE", INDOOR, 2.5f)
                .cartesianBearing(Angle.fromDegrees(10), Angle.fromDegrees(100))
                .customFields(Collections.singletonMap("k", "v"))
                .build();
        assertEquals(location, throughParcel(location, Location.CREATOR));
    }

    @Test
    public void poisAreEqualByContentAndSurviveAParcel() {
        // The casts are needed because identifier() returns a builder type less specific than
        // PoiCategory.Builder or Poi.Builder.
        PoiCategory category = ((PoiCategory.Builder) new PoiCategory.Builder().identifier("c1")).build();
        Poi poi = ((Poi.Builder) new Poi.Builder(INDOOR).identifier("p1")).name("Cafe").category(category).build();
        // A copy made through the copying builder is equal, while changing only the name breaks
        // equality, so the name takes part in equals.
        assertEquals(poi, new Poi.Builder(poi).build());
        assertNotEquals(poi, new Poi.Builder(poi).name("Shop").build());
        assertEquals(poi, throughParcel(poi, Poi.CREATOR));
        // Text the dashboard leaves out is empty, not null.
        assertEquals("", poi.getInfoHtml());
    }

    @Test
    public void aLocationRequestWithoutIntervalOrFlagsHashesAndSurvivesAParcelWithTheDefaults() {
        LocationRequest request = new LocationRequest.Builder().buildingIdentifier("7").build();
        LocationRequest back = throughParcel(request, LocationRequest.CREATOR);
        // The interval and BLE flag were never set, yet the parcelled copy reports
        // DEFAULT_INTERVAL and false, and its hash still matches the original's.
        assertEquals(LocationRequest.DEFAULT_INTERVAL, (int) back.getInterval());
        assertEquals(false, back.useBle());
        assertEquals(request.hashCode(), back.hashCode());
    }
}
