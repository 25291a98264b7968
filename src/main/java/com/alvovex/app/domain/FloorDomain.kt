package com.alvovex.app.domain

import es.zaltaren.sdk.model.cartography.Floor

/**
 * Groups a Zaltaren floor with its POIs and display name.
 */
data class FloorDomain(
    val floor: Floor,
    val poiList: List<PoiDomain>,
    val floorName: String
)
