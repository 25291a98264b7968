/*
 * Broadcasts navigation events to every registered NavigationEventListener in registration order,
 * synchronously on the calling thread. Each notify method maps to one listener callback and passes
 * its arguments through unchanged. Listeners cannot be removed and duplicates are not filtered, so
 * a listener added twice hears each event twice.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

import java.util.ArrayList;
import java.util.List;

public class NavigationListenerGroup {

	/**
	 * Unsynchronized list: registering a listener from inside one of its callbacks throws
	 * ConcurrentModificationException during the loop.
	 */
	private List<NavigationEventListener> listeners = new ArrayList<>();

	public void notifyCleared() {
		for (NavigationEventListener listener : listeners) {
			listener.onDestinationReached();
		}
	}

	public void notifyPaused() {
		for (NavigationEventListener listener : listeners) {
			listener.onRouteCleared();
		}
	}

	public void notifyStopped() {
		for (NavigationEventListener listener : listeners) {
			listener.onRouteReady();
		}
	}

	public void notifyNavigationCanceled(Navigation result) {
		for (NavigationEventListener listener : listeners) {
			listener.onNavigationCanceled(result);
		}
	}

	public void notifyNavigationArrived(Navigation result) {
		for (NavigationEventListener listener : listeners) {
			listener.onNavigationArrived(result);
		}
	}

	public void notifyNavigationRequested(Navigation result) {
		for (NavigationEventListener listener : listeners) {
			listener.onNavigationRequested(result);
		}
	}

	/**
	 * The error and the Navigation it belongs to reach each listener together, in one call.
	 */
	public void notifyNavigationError(NavigationError e, Navigation result) {
		for (NavigationEventListener listener : listeners) {
			listener.onNavigationError(e, result);
		}

	}

	public void addListener(NavigationEventListener listener) {
		listeners.add(listener);
	}

	public void notifyRouteEvent(NavigationState navigationState) {
		for (NavigationEventListener listener : listeners) {
			listener.onRouteUpdated(navigationState);
		}

	}
}
