package com.alvovex.app.utils

import androidx.core.text.HtmlCompat

// can be used to convert html string to visible text
object TextHelper {

    fun htmlToText(html: String): String {
        // Legacy mode separates block elements with blank lines. Removing "\n\n" joins those
        // blocks with nothing between them, while single line breaks stay.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("\n\n", "")
    }
}
