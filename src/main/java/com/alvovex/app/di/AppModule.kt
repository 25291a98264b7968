/*
 * Hilt module in the singleton component, so every request for Preferences gets one shared
 * SharedPrefs instance per application.
 */
package com.alvovex.app.di

import com.alvovex.app.utils.Preferences
import com.alvovex.app.utils.SharedPrefs
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AppModule {

    @Binds
    @Singleton
    abstract fun bindsSharedPrefs(sharedPrefs: SharedPrefs): Preferences
}
