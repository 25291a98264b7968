package com.alvovex.app.main

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.alvovex.app.AppRun
import com.alvovex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessibilityTest {

    @Test
    fun theToolbarToggleSwitchesTheIconAndTheRouteMode() {
        val activity = AppRun.start()
        val button = activity.findViewById<ImageView>(R.id.disabledAccessButton)
        assertEquals(R.drawable.ic_disabled_off, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        assertEquals(R.drawable.ic_disabled_on, shadowOf(button.drawable).createdFromResId)
        assertTrue(ViewModelProvider(activity)[MainViewModel::class.java].disabledMode.value!!)
    }
}
