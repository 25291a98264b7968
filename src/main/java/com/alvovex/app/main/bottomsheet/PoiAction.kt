/*
 * Callbacks through which the host activity receives a point of interest to select or navigate to.
 */
package com.alvovex.app.main.bottomsheet

import com.alvovex.app.domain.PoiDomain

interface PoiAction {
    fun selectPoi(poi: PoiDomain)
    fun navigateToPoi(poi: PoiDomain)
}
