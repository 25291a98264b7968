/*
 * Builds parcels field by field in the layout the calibration state reads, then round-trips the
 * state through writeToParcel, so reading and writing are both checked.
 */
package es.zaltaren.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import es.zaltaren.sdk.calibration.CalibrationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The map's calibration state keeps the SDK's calibration code across a parcel, a missing code as
 * none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalibrationStateTest {

    /**
     * Writes the code as an int, the visibility as a byte and one more zero byte, reads a state
     * from that parcel, then writes the state out and reads it again; the test only sees the
     * second read.
     */
    private static CalibrationState parcelled(int code, boolean visible) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(code);
        parcel.writeByte((byte) (visible ? 1 : 0));
        parcel.writeByte((byte) 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        CalibrationState read = CalibrationState.CREATOR.createFromParcel(parcel);
        // The first parcel is recycled only after the state has been read from it.
        parcel.recycle();
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        again.setDataPosition(0);
        return CalibrationState.CREATOR.createFromParcel(again);
    }

    @Test
    public void codeSurvivesAParcelAndMinusOneIsNone() {
        // The ordinal is what goes into the parcel, so CALIBRATING must come back as the same
        // constant.
        CalibrationState state = parcelled(CalibrationManager.Code.CALIBRATING.ordinal(), true);
        assertEquals(CalibrationManager.Code.CALIBRATING, state.code);
        assertTrue(state.visible);
        // A code of -1 comes back as no code at all, null.
        assertNull(parcelled(-1, false).code);
    }
}
