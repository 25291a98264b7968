package com.alvovex.app.main.bottomsheet;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link PoiEmptyFragment}.
 */
public interface PoiEmptyFragment_GeneratedInjector {
  /**
   * Receives the empty-list fragment whose injected members are filled in.
   */
  void injectPoiEmptyFragment(PoiEmptyFragment poiEmptyFragment);
}
