/*
 * Turns a floor's raw name into a Polish display label.
 */
package com.alvovex.app.utils

import es.zaltaren.sdk.model.cartography.Floor

fun Floor.mapToName(): String {
    // Any minus sign anywhere in the name marks the floor as underground, for example "-2" gives
    // "Piętro -2".
    val isUndergroundFloor = name.contains("-")
    val floorNameText = if (name == "P" || name == "P0") {
        "Parter"
    } else {
        val containsDigits = Regex("[0-9]").containsMatchIn(name)
        if (containsDigits) {
            // All digits are joined before parsing, so "A10" gives 10 and "1-2" gives 12, shown as
            // "Piętro -12".
            val floorNumber = name.filter { it.isDigit() }.toInt()
            if (isUndergroundFloor) "Piętro -${floorNumber}" else "Piętro $floorNumber"
        } else {
            // A name with no digits, such as "M", is shown unchanged.
            name
        }
    }
    return floorNameText
}
