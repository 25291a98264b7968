package com.alvovex.app.main;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link MainActivity}.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * Receives the activity instance whose injected members are filled in.
   */
  void injectMainActivity(MainActivity mainActivity);
}
