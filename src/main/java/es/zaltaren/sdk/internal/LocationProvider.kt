package es.zaltaren.sdk.internal

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * The platform's location fixes (GPS and network), delivered on the main thread.
 */
class LocationProvider(@JvmField val context: Context) {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: LocationListener? = null

    /**
     * Starts the fixes of every enabled provider, at most one each [intervalMs]; false when no
     * provider is enabled.
     */
    @Synchronized
    fun start(intervalMs: Long, onLocation: (Location) -> Unit): Boolean {
        stop()
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }
        if (providers.isEmpty()) return false
        val newListener = LocationListener { onLocation(it) }
        listener = newListener
        for (provider in providers) {
            manager.requestLocationUpdates(provider, intervalMs, 0f, newListener, Looper.getMainLooper())
        }
        return true
    }

    @Synchronized
    fun stop() {
        listener?.let { manager.removeUpdates(it) }
        listener = null
    }
}
