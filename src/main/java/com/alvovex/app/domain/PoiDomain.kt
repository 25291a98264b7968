/*
 * Pairs a POI with its floor's name.
 */
package com.alvovex.app.domain

import com.alvovex.app.utils.TextHelper
import es.zaltaren.sdk.model.cartography.Poi

data class PoiDomain(
    val poi: Poi,
    val floorName: String
) {
    /**
     * Empty infoHtml gives "-"; otherwise the HTML becomes plain text, recomputed on each read.
     */
    val description: String get() = if (poi.infoHtml.isEmpty()) "-"
    else TextHelper.htmlToText(poi.infoHtml)
}
