/*
 * Combines two map listener interfaces and adds a callback for marker events.
 */
package es.zaltaren.maps.internal;

public interface MapEventListener extends MapLifecycleListener, MapEventListener2 {

  void onEvent(MarkerInterface marker);
}
