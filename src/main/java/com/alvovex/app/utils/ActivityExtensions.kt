/*
 * Activity helpers for showing a short toast and for checking location and Bluetooth runtime
 * permissions. Each check asks about a pair of permissions and joins the two answers with OR. The
 * permission helpers are separate from each other and can be called in any order.
 */
package com.alvovex.app.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.app.ActivityCompat

inline fun Activity.showShortToast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
}

/**
 * This is true when either coarse or fine location is granted, so a coarse-only grant still counts
 * as granted.
 */
fun Activity.areLocationPermissionsGranted(): Boolean {
    return checkPermissionExt(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            checkPermissionExt(this, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * This is true if the system would show a rationale for at least one of the two location
 * permissions.
 */
fun Activity.shouldShowLocationRationale(): Boolean {
    return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * S is API 31, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT became runtime permissions.
 */
fun isAndroid12orAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun Activity.shouldShowBluetoothRationale(): Boolean {
    return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN) ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT)
}

/**
 * As with location, one granted Bluetooth permission of the pair is enough to return true.
 */
fun Activity.areBluetoothPermissionsGranted(): Boolean {
    return checkPermissionExt(this, Manifest.permission.BLUETOOTH_SCAN) ||
            checkPermissionExt(this, Manifest.permission.BLUETOOTH_CONNECT)
}

private fun checkPermissionExt(context: Context, permission: String) =
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
