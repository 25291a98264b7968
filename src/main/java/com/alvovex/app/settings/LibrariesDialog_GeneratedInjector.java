package com.alvovex.app.settings;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link LibrariesDialog}.
 */
public interface LibrariesDialog_GeneratedInjector {
  /**
   * Receives the libraries dialog whose injected members are filled in.
   */
  void injectLibrariesDialog(LibrariesDialog librariesDialog);
}
