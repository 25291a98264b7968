package es.zaltaren.sdk.internal

import android.content.Context

/**
 * Keeps the device's Wi-Fi state: on, off or scan-only, as its tracker last saw it.
 */
class WifiStateMonitor(@JvmField val context: Context, @JvmField val tracker: WifiStateTracker)

/**
 * The Wi-Fi state last seen.
 */
class WifiStateTracker

/**
 * Tells the position source which signals can be had, from the Wi-Fi state and the SDK's config.
 */
class PositionSourceMonitor(@JvmField val wifiStateMonitor: WifiStateMonitor, @JvmField val config: SdkConfig)

/**
 * Where positions come from (the indoor engine or the platform), as its monitor tells.
 */
class PositionSource(@JvmField val context: Context, @JvmField val config: SdkConfig, @JvmField val monitor: PositionSourceMonitor)
