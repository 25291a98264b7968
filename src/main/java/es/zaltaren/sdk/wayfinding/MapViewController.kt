package es.zaltaren.sdk.wayfinding

import es.zaltaren.sdk.model.location.Location

/**
 * MapView passes its implementation to MapViewCallback.onLoad after loading.
 */
interface MapViewController {

    /**
     * Update MapView current location.
     *
     * @param location Location object to update MapView with.
     */
    fun setCurrentLocation(location : Location)
}
