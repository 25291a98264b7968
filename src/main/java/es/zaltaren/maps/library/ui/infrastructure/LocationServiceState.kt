/*
 * Reports to a Listener whether location is usable, rechecking on each provider-change broadcast
 * and, through its annotation, on the observed lifecycle's ON_RESUME. start subscribes, marks the
 * listener active and checks at once; stop marks it inactive and tears down. A non-null lifecycle
 * field marks the registered state: subscribe registers the receiver and observer only while it is
 * null, and unregister clears it so a later subscribe can register again.
 */
package es.zaltaren.maps.library.ui.infrastructure

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import es.zaltaren.maps.internal.PermissionHelper

internal class LocationServiceState(
    private val appContext: Context,
    private val listener: Listener
) :
    LifecycleObserver {

    interface Listener {
        fun onActiveChanged(active: Boolean)
        fun onLocationStateChanged(enabled: Boolean)
    }

    private var lifecycle: Lifecycle? = null
    private val isRegistered: Boolean
        get() = lifecycle != null

    /**
     * Reacts only to PROVIDERS_CHANGED_ACTION, the same action the filter in subscribe registers
     * for.
     */
    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                checkState()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkState() {
        val permissionHelper = PermissionHelper()
        // Whenever isGpsLocationNeeded() is true the GPS provider state decides. Otherwise this
        // reports enabled without querying the provider.
        val isLocationEnabled: Boolean = when {
            permissionHelper.isGpsLocationNeeded() -> permissionHelper.isGpsProviderEnabled(appContext)
            else -> true
        }
        listener.onLocationStateChanged(isLocationEnabled)
    }

    fun start(lifecycle: Lifecycle) {
        subscribe(lifecycle)
        listener.onActiveChanged(true)
        checkState()
    }

    fun subscribe(lifecycle: Lifecycle) {
        // A second call while a lifecycle is held returns here without registering the receiver or
        // observer again, even if a different lifecycle is passed.
        if (isRegistered) return
        this.lifecycle = lifecycle
        // Initialize receivers
        appContext.registerReceiver(
            receiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
        lifecycle.addObserver(this)
    }

    fun stop() {
        listener.onActiveChanged(false)
        unregister()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun unregister() {
        // isRegistered is read before lifecycle is cleared, so the receiver is unregistered only
        // if subscribe registered it, and a second stop or an ON_DESTROY after stop does not
        // unregister it twice.
        if (isRegistered) {
            appContext.unregisterReceiver(receiver)
        }
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
