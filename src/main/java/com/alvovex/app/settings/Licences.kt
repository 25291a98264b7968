/*
 * Holds the fixed, read-only list of third-party libraries the app credits, each given as a
 * display name, a project web address and a licence name. The list is built once, when the object
 * is first used.
 */
package com.alvovex.app.settings

/**
 * The third-party libraries the app bundles, in the order the libraries dialog lists them.
 */
object Licences {
    /**
     * The dialog shows the libraries in this list's order, so a new library goes where it should
     * appear. Each entry passes name, address and licence by position, in the order of
     * ThirdPartyLibrary's parameters.
     */
    val licencesList = listOf(
        ThirdPartyLibrary("AndroidX (Jetpack)", "https://developer.android.com/jetpack/androidx", "Apache License 2.0"),
        ThirdPartyLibrary("Material Components for Android", "https://github.com/material-components/material-components-android", "Apache License 2.0"),
        ThirdPartyLibrary("Dagger / Hilt", "https://dagger.dev", "Apache License 2.0"),
        ThirdPartyLibrary("Kotlin and kotlinx.coroutines", "https://kotlinlang.org", "Apache License 2.0"),
        ThirdPartyLibrary("Glide", "https://github.com/bumptech/glide", "BSD, MIT and Apache License 2.0"),
        ThirdPartyLibrary("Picasso", "https://square.github.io/picasso/", "Apache License 2.0"),
        ThirdPartyLibrary("OkHttp", "https://square.github.io/okhttp/", "Apache License 2.0"),
        ThirdPartyLibrary("Butter Knife", "https://github.com/JakeWharton/butterknife", "Apache License 2.0"),
        ThirdPartyLibrary("Maps SDK for Android Utility Library", "https://github.com/googlemaps/android-maps-utils", "Apache License 2.0"),
        ThirdPartyLibrary("Android Beacon Library", "https://altbeacon.github.io/android-beacon-library/", "Apache License 2.0"),
        ThirdPartyLibrary("JTS Topology Suite", "https://locationtech.github.io/jts/", "Eclipse Public License 2.0"),
        ThirdPartyLibrary("Protocol Buffers", "https://protobuf.dev", "BSD 3-Clause License")
    )
}
