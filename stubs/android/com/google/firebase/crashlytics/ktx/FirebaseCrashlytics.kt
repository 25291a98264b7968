// Stand-in for Firebase Crashlytics' Kotlin extension (firebase-crashlytics-ktx); see README.md.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

/** The one crash reporter of the app. */
val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.instance
