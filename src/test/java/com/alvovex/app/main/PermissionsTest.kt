/*
 * Checks that startup asks for fine location, shows the Bluetooth explanation when a rationale is
 * due, and after a full denial shows a dialog whose positive button asks for permissions again.
 */
package com.alvovex.app.main

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alvovex.app.AppRun
import com.alvovex.app.R
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {

    /**
     * The last showing alert titled with the given string; last throws if none matches, so calling
     * it asserts the dialog is up.
     */
    private fun shown(title: Int) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last {
        it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == it.context.getString(title)
    }

    @Test
    fun locationIsAskedBluetoothExplainedAndADenialShowsTheDialogWhoseOkAsksAgain() {
        val app = RuntimeEnvironment.getApplication()
        // Set before start so the rationale flag is in place from launch.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true)
        val activity = AppRun.start()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shown(R.string.bluetooth_needed)

        // Answers the same request as denied for every permission it asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shown(R.string.permissions_needed).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A new request object shows the OK button requested permissions again.
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)
    }
}
