/*
 * A closed set of four permissions. Each object carries the Android manifest permission string it
 * stands for, so a `when` over them can be exhaustive.
 */
package com.alvovex.app.utils

sealed class AppPermission(val permissionName: String) {
    object AccessCoarseLocation : AppPermission("android.permission.ACCESS_COARSE_LOCATION")
    object AccessFineLocation : AppPermission("android.permission.ACCESS_FINE_LOCATION")
    object BluetoothConnect : AppPermission("android.permission.BLUETOOTH_CONNECT")
    object BluetoothScan : AppPermission("android.permission.BLUETOOTH_SCAN")
}
