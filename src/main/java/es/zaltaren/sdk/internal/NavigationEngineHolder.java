package es.zaltaren.sdk.internal;

/**
 * Holds a RouteEngine instance obtained with no configuration.
 */
public class NavigationEngineHolder {

  public final RouteEngine navigationEngine;

  public NavigationEngineHolder() {
    // The engine comes from LocationEngineHolder.getInstance with a null config. RouteCalculator
    // casts it back to LocationEngineHolder.
    navigationEngine = LocationEngineHolder.getInstance((EngineConfig) null);
  }
}
