/*
 * Pairs a geofence with the color key it was grouped under.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.model.cartography.Geofence

internal data class GeofenceWithColor(
    var color: Int,
    var geofence: Geofence
)
