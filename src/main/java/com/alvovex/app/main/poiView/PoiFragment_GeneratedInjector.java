package com.alvovex.app.main.poiView;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link PoiFragment}.
 */
public interface PoiFragment_GeneratedInjector {
  /**
   * Receives the point-of-interest fragment whose injected members are filled in.
   */
  void injectPoiFragment(PoiFragment poiFragment);
}
