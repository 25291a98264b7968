/*
 * Pairs indication text with the IndicationType that classifies it.
 */
package com.alvovex.app.domain

data class IndicationDomain(val text: String, val indicationType: IndicationType)
