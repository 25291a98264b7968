package com.alvovex.app.settings;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link
 * SettingsActivity}.
 */
public interface SettingsActivity_GeneratedInjector {
  /**
   * Receives the settings activity whose injected members are filled in.
   */
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
