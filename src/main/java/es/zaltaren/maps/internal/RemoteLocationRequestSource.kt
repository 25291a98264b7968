package es.zaltaren.maps.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.location.LocationRequest

/**
 * Implementation for [Session] that fetches
 * the `locationRequest` from the backend.
 */
class RemoteLocationRequestSource : Session {

    /**
     * The result comes back through RemoteConfigCallback, which maps both failure and a config
     * without a request to onFallback.
     */
    override fun fetchRemoteRequest(localRequest: LocationRequest, callback: Session.Callback) {
        ZaltarenSdk.communicationManager().fetchRemoteConfig(
            localRequest,
            RemoteConfigCallback(callback)
        )
    }
}
