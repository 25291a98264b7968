// Stand-in for Firebase Crashlytics, a crash-reporting service: it keeps the collection switch and
// sends nothing; see README.md.
package com.google.firebase.crashlytics

/** The app's crash reporter: only whether collection is switched on. */
class FirebaseCrashlytics internal constructor() {

    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    internal companion object {
        val instance = FirebaseCrashlytics()
    }
}
