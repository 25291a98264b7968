/*
 * Answers whether a WiFi scan may run by combining the platform's scan-throttle flag with two
 * support checks. getThrottleStatus reads WifiManager.isScanThrottleEnabled on API 30 and above
 * and returns UNKNOWN below that; canScanWifi allows a scan unless the status is ACTIVATED.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build

// Decides whether a WiFi scan should be performed, based on the platform's
// WiFi scan throttling state.
class WifiScanGate {

    companion object ScanThrottleHelper {

        @JvmStatic
        fun canScanWifi(context: Context, foregroundScan: Boolean): Boolean {
            val notThrottled = (getThrottleStatus(context) != ThrottleStatus.ACTIVATED)

            // With isScanAllowed and isWifiSupported both returning true, skipScan equals
            // throttled AND foregroundScan, and the result reduces to status != ACTIVATED. For
            // example, throttling enabled on API 30 gives false whatever foregroundScan is, and
            // UNKNOWN on API 29 gives true.
            val skipScan = !notThrottled && isScanAllowed() && (!isScanAllowed() || foregroundScan)

            val canScanWifi = (!skipScan && (isWifiSupported() && (getThrottleStatus(context) != ThrottleStatus.ACTIVATED)))
            return canScanWifi
        }

        @JvmStatic
        fun isWifiSupported(): Boolean {
            return true
        }

        @JvmStatic
        fun isScanAllowed(): Boolean {
            return true
        }

        // Throttle state is only reported by the platform from API 30 on.
        @JvmStatic
        fun getThrottleStatus(context: Context): ThrottleStatus {
            // With both checks returning true, neither of the first two branches is taken, and the
            // answer comes from the API-level check.
            if (!isWifiSupported()) {
                return ThrottleStatus.DEACTIVATED
            } else if ((isWifiSupported() && !isScanAllowed())) {
                return ThrottleStatus.ACTIVATED
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API level 30
                val connectivityManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

                if (connectivityManager.isScanThrottleEnabled) {
                    return ThrottleStatus.ACTIVATED
                } else {
                    return ThrottleStatus.DEACTIVATED
                }
            } else {
                return ThrottleStatus.UNKNOWN
            }
        }
    }

    enum class ThrottleStatus {
        ACTIVATED,
        DEACTIVATED,
        UNKNOWN
    }
}
