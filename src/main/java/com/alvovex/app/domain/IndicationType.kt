/*
 * Indication kinds that classify the text of an IndicationDomain.
 */
package com.alvovex.app.domain

enum class IndicationType {
    CALCULATING, INVALID_ACTION, TURN, GO_AHEAD, CHANGE_FLOOR, END
}
