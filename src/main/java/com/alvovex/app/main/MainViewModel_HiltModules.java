/*
 * Registers MainViewModel with Hilt's ViewModel lookup: one module binds an instance into a
 * string-keyed map, and the other adds the same key to a key set.
 */
package com.alvovex.app.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key and the string that provide returns must both equal the full class name; if they
     * differ, or the class moves, the key set and the map no longer agree.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.alvovex.app.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.alvovex.app.main.MainViewModel";
    }
  }
}
