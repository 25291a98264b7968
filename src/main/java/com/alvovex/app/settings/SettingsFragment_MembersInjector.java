/*
 * Fills the sharedPrefs field of a SettingsFragment: injectMembers takes a SharedPrefs from the
 * provider and passes it to the static injectSharedPrefs, which assigns it straight to the field.
 */
package com.alvovex.app.settings;

import com.alvovex.app.utils.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SharedPrefs> sharedPrefsProvider;

  public SettingsFragment_MembersInjector(Provider<SharedPrefs> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SharedPrefs> sharedPrefsProvider) {
    return new SettingsFragment_MembersInjector(sharedPrefsProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  /**
   * Writes the field directly, so sharedPrefs in SettingsFragment must stay visible to this
   * package; callers can also use it to set a value without a provider.
   */
  public static void injectSharedPrefs(SettingsFragment instance, SharedPrefs sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
