/*
 * Builds MainViewModel instances for Dagger by handing a SharedPrefs from the held provider to the
 * constructor; create wraps a provider, and newInstance builds directly from a ready SharedPrefs.
 */
package com.alvovex.app.main;

import com.alvovex.app.utils.SharedPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<SharedPrefs> sharedPrefsProvider;

  public MainViewModel_Factory(Provider<SharedPrefs> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MainViewModel get() {
    // The provider is asked again on each call, so every get returns a new MainViewModel; whether
    // the SharedPrefs is shared depends on the provider's binding.
    return newInstance(sharedPrefsProvider.get());
  }

  public static MainViewModel_Factory create(Provider<SharedPrefs> sharedPrefsProvider) {
    return new MainViewModel_Factory(sharedPrefsProvider);
  }

  public static MainViewModel newInstance(SharedPrefs sharedPrefs) {
    return new MainViewModel(sharedPrefs);
  }
}
