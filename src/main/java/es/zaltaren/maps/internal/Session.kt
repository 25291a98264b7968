package es.zaltaren.maps.internal

import es.zaltaren.sdk.location.LocationRequest

/**
 * Source of the location request configured remotely for this app (see
 * [RemoteLocationRequestSource]).
 */
interface Session {

    fun fetchRemoteRequest(localRequest: LocationRequest, callback: Callback)

    /**
     * Gets the remote request merged with the local one, or a fallback to the local one.
     */
    interface Callback {
        fun onMerged(mergedLocationRequest: LocationRequest)

        fun onFallback()
    }
}
