// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): the crash reporter it reaches is a
// remote service, not rebuilt here; see README.md.
package com.google.firebase.ktx

/** The receiver of Firebase's Kotlin extension properties, such as `Firebase.crashlytics`. */
object Firebase
