/*
 * Hilt application class; once the base onCreate has run, it turns on Crashlytics crash reporting
 * for the process.
 */
package com.alvovex.app.di

import android.app.Application
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class AlvovexApplication : Hilt_AlvovexApplication() {
    override fun onCreate() {
        super.onCreate()
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
    }
}
