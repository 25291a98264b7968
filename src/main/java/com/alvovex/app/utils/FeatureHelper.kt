/*
 * Compile-time constant flags and a building identifier string.
 */
package com.alvovex.app.utils

object FeatureHelper {

    const val IS_ZALTAREN_INDICATIONS_ENABLED = true

    const val IS_POLISH_NAVIGATION_ENABLED = false

    const val TEST_BUILDING_ID = "14845"
}
