package com.alvovex.app.ui;

/**
 * This interface should be implemented by the Hilt Android application to tell the injector how to
 * inject the members of an instance of the Android entry point defined by {@link
 * ProximityMarketingDialog}.
 */
public interface ProximityMarketingDialog_GeneratedInjector {
  /**
   * Receives the dialog instance whose injected members are filled in.
   */
  void injectProximityMarketingDialog(ProximityMarketingDialog proximityMarketingDialog);
}
