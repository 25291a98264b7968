package com.alvovex.app.settings

/**
 * A null link or description hides that field's view in LibrariesDialog.
 */
data class ThirdPartyLibrary(
    val name: String, // The name of the library (required)
    val link: String?, // The URL where the library can be found (optional)
    val description: String? // A short description of the library (optional)
)
