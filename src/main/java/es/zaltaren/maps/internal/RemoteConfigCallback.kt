/*
 * Adapts an SDK Handler for RemoteConfig to Session.Callback, turning each outcome into either
 * onMerged or onFallback.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.configuration.RemoteConfig
import es.zaltaren.sdk.utils.Handler

/**
 * Wraps [Session.Callback]
 * into [Handler].
 */
class RemoteConfigCallback(private val callback: Session.Callback) :
    Handler<RemoteConfig> {

    override fun onSuccess(remoteConfig: RemoteConfig?) {
        // A null config, a null locationRequest or any failure all lead to onFallback.
        remoteConfig?.locationRequest?.let{callback.onMerged(it)} ?: callback.onFallback()
    }

    override fun onFailure(error: Error?) {
        callback.onFallback()
    }

}
