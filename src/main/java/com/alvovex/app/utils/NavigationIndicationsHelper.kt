/*
 * Turns navigation `Indication` values into Polish instruction text paired with an
 * `IndicationType`, and turns orientations into arrow drawables. `parseIndicationToText` adds a
 * whole-meter distance, with the plural form taken from resources through the context.
 * `parseIndicationToTextWithoutMeters` gives only fixed phrases and needs no context. Both turn
 * paths go through the private `getTurnIndication` overloads, and the distance overload falls back
 * to the plain one. Neither object keeps any state.
 */
package com.alvovex.app.utils

import android.content.Context

import com.alvovex.app.R
import com.alvovex.app.domain.IndicationDomain
import com.alvovex.app.domain.IndicationType

import es.zaltaren.sdk.model.directions.Indication

object NavigationIndicationsHelper {

    /**
     * Parse indication and distance to text in polish language
     */
    fun parseIndicationToText(context: Context, indication: Indication): IndicationDomain {
        var indicationText = ""
        var indicationType: IndicationType
        val indicationAction = indication.indicationType
        val distance = indication.distance
        val distanceToNextLevel = indication.distanceToNextLevel
        val orientationType = indication.orientationType
        // `toInt` truncates toward zero, so 7.9 m is shown as 7 and 0.4 m as 0; this integer both
        // picks the plural form and is printed.
        val distanceInMeters = distance.toInt()
        // `indicationType` has no initial value and is read at the return, so every branch must
        // assign it, and any new `Action` value needs its own branch.
        when (indicationAction) {
            // While the route is being calculated this variant shows empty text, unlike the
            // text-only variant, which shows a message.
            Indication.Action.CALCULATING -> {
                indicationText = ""
                indicationType = IndicationType.CALCULATING
            }
            Indication.Action.INVALID_ACTION -> {
                indicationText = "Błąd"
                indicationType = IndicationType.INVALID_ACTION
            }
            Indication.Action.TURN -> {
                // The raw Double is passed on; the helper truncates it again and drops the
                // distance when it is under one meter.
                indicationText = getTurnIndication(distance, orientationType, context)
                indicationType = IndicationType.TURN
            }
            Indication.Action.GO_AHEAD -> {
                // `getQuantityString` picks the plural form of `R.plurals.meters` for this count
                // using the locale's rules, so 1, 3 and 5 can each give a different word.
                val meters = context.resources.getQuantityString(R.plurals.meters, distanceInMeters)
                indicationText = "Idź przed siebie $distanceInMeters $meters"
                indicationType = IndicationType.GO_AHEAD
            }
            Indication.Action.CHANGE_FLOOR -> {
                indicationText = "Zmień piętro"
                indicationType = IndicationType.CHANGE_FLOOR
            }
            Indication.Action.END -> {
                indicationText = "Koniec"
                indicationType = IndicationType.END
            }
        }
        return IndicationDomain(
            text = indicationText,
            indicationType = indicationType
        )
    }

    /**
     * The same mapping of actions to types as `parseIndicationToText`, but the text never contains
     * a distance, and calculating and error states get wordier messages.
     */
    fun parseIndicationToTextWithoutMeters(indication: Indication): IndicationDomain {
        var indicationText = ""
        var indicationType: IndicationType
        val indicationAction = indication.indicationType
        val orientationType = indication.orientationType
        when (indicationAction) {
            Indication.Action.CALCULATING -> {
                indicationText = "Obliczanie trasy"
                indicationType = IndicationType.CALCULATING
            }
            Indication.Action.INVALID_ACTION -> {
                indicationText = "Błąd nawigacji"
                indicationType = IndicationType.INVALID_ACTION
            }
            Indication.Action.TURN -> {
                indicationText = getTurnIndication(orientationType)
                indicationType = IndicationType.TURN
            }
            Indication.Action.GO_AHEAD -> {
                indicationText = "Idź przed siebie"
                indicationType = IndicationType.GO_AHEAD
            }
            Indication.Action.CHANGE_FLOOR -> {
                indicationText = "Zmień piętro"
                indicationType = IndicationType.CHANGE_FLOOR
            }
            Indication.Action.END -> {
                indicationText = "Koniec"
                indicationType = IndicationType.END
            }
        }
        return IndicationDomain(
            text = indicationText,
            indicationType = indicationType
        )
    }

    /**
     * Truncates the distance and, when it is at least one meter, puts it in the turn phrase; for
     * example RIGHT with 12.4 gives "Skręć w prawo i idź 12 …". With 0.6 the truncated value is 0,
     * so the plain orientation phrase is returned instead.
     */
    private fun getTurnIndication(
        distanceDouble: Double, orientationType: Indication.Orientation, context: Context
    ): String {
        val distanceInMeters = distanceDouble.toInt()
        val meters = context.resources.getQuantityString(R.plurals.meters, distanceInMeters)
        return if (distanceInMeters > 0) {
            when (orientationType) {
                // A failed orientation gives a fixed "could not locate" message with no distance,
                // even when the distance is positive.
                Indication.Orientation.INVALID_ORIENTATION -> "Nie udało się zlokalizować"
                Indication.Orientation.STRAIGHT -> "Idź przed siebie $distanceInMeters $meters"
                Indication.Orientation.VEER_RIGHT -> "Skręć w prawo i idź $distanceInMeters $meters przed siebie"
                // Veer, plain and sharp turns to one side differ only by the word "ostro"; veer
                // and plain turns share identical text.
                Indication.Orientation.RIGHT -> "Skręć w prawo i idź $distanceInMeters $meters przed siebie"
                Indication.Orientation.SHARP_RIGHT -> "Skręć ostro w prawo i idź $distanceInMeters $meters przed siebie"
                Indication.Orientation.VEER_LEFT -> "Skręć w lewo i idź $distanceInMeters $meters przed siebie"
                Indication.Orientation.LEFT -> "Skręć w lewo i idź $distanceInMeters $meters przed siebie"
                Indication.Orientation.SHARP_LEFT -> "Skręć ostro w lewo i idź $distanceInMeters $meters przed siebie"
                Indication.Orientation.BACKWARD -> "Zawróć i idź $distanceInMeters $meters przed siebie"
            }
        } else {
            getTurnIndication(
                orientationType
            )
        }
    }

    private fun getTurnIndication(orientationType: Indication.Orientation): String {
        var indication = "Skręć w lewo"
        when (orientationType) {
            // An invalid orientation gives empty text here, while the distance overload gives a
            // message for it.
            Indication.Orientation.INVALID_ORIENTATION -> indication = ""
            Indication.Orientation.STRAIGHT -> indication = "Idź przed siebie"
            Indication.Orientation.VEER_RIGHT -> indication = "Skręć w prawo"
            Indication.Orientation.RIGHT -> indication = "Skręć w prawo"
            Indication.Orientation.SHARP_RIGHT -> indication = "Skręć ostro w prawo"
            Indication.Orientation.VEER_LEFT -> indication = "Skręć w lewo"
            Indication.Orientation.LEFT -> indication = "Skręć w lewo"
            Indication.Orientation.SHARP_LEFT -> indication = "Skręć ostro w lewo"
            Indication.Orientation.BACKWARD -> indication = "Zawróć"
        }
        return indication
    }

    /**
     * Returns a drawable resource id for an orientation. Veer, plain and sharp turns to one side
     * share one arrow, and an invalid orientation gets the cross icon.
     */
    fun getOrientationImage(orientationType: Indication.Orientation): Int {
        var currentIndication = R.drawable.ic_arrow_straight
        when (orientationType) {
            Indication.Orientation.INVALID_ORIENTATION -> currentIndication = R.drawable.ic_cross
            Indication.Orientation.STRAIGHT -> currentIndication = R.drawable.ic_arrow_straight
            Indication.Orientation.VEER_RIGHT -> currentIndication = R.drawable.ic_arrow_right
            Indication.Orientation.RIGHT -> currentIndication = R.drawable.ic_arrow_right
            Indication.Orientation.SHARP_RIGHT -> currentIndication = R.drawable.ic_arrow_right
            Indication.Orientation.VEER_LEFT -> currentIndication = R.drawable.ic_arrow_left
            Indication.Orientation.LEFT -> currentIndication = R.drawable.ic_arrow_left
            Indication.Orientation.SHARP_LEFT -> currentIndication = R.drawable.ic_arrow_left
            Indication.Orientation.BACKWARD -> currentIndication = R.drawable.ic_arrow_turnaround
        }
        return currentIndication
    }
}
