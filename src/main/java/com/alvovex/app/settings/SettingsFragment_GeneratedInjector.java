package com.alvovex.app.settings;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link
 * SettingsFragment}.
 */
public interface SettingsFragment_GeneratedInjector {
  /**
   * Receives the settings fragment whose injected members are filled in.
   */
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
