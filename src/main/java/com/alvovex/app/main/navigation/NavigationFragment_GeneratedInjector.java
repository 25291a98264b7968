package com.alvovex.app.main.navigation;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link
 * NavigationFragment}.
 */
public interface NavigationFragment_GeneratedInjector {
  /**
   * Receives the navigation fragment whose injected members are filled in.
   */
  void injectNavigationFragment(NavigationFragment navigationFragment);
}
