/*
 * Checks the main screen's back handling: an expanded sheet drops to half height with no toast,
 * then one press warns, and only a second press inside the two-second window closes the activity.
 */
package com.alvovex.app.main

import android.os.Looper
import android.view.View
import com.alvovex.app.AppRun
import com.alvovex.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackPressTest {

    @Test
    fun backLowersTheSheetThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        val activity = AppRun.start()
        // Clears toasts from startup so the null check below sees only ones back presses raise.
        ShadowToast.reset()
        val looper = shadowOf(Looper.getMainLooper())
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottomSheetWrapper))
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        looper.idle()
        activity.onBackPressed()
        looper.idle()
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)
        assertEquals(null, ShadowToast.getLatestToast())

        activity.onBackPressed()
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        // 2100 ms passes the two-second window, so the next press starts over instead of exiting.
        looper.idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // 1500 ms stays inside the window opened by the previous press, so this one exits.
        looper.idleFor(Duration.ofMillis(1500))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
