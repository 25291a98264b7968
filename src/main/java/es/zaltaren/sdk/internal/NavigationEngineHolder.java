package es.zaltaren.sdk.internal;

/**
 * Holds a RouteEngine instance obtained with no configuration.
 */
public class NavigationEngineHolder {

  public final RouteEngine navigationEngine;

  public NavigationEngineHolder() {
    // The engine comes from LocationProvider2.getInstance with a null config. RouteCalculator
    // casts it back to LocationProvider2.
    navigationEngine = LocationProvider2.getInstance((EngineConfig) null);
  }
}
