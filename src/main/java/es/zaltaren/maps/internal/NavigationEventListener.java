/*
 * Declares callbacks for navigation lifecycle events: a route is updated, ready or cleared, and
 * navigation is requested, cancelled, fails, arrives or reaches its destination.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.navigation.Navigation;
import es.zaltaren.wayfinding.navigation.NavigationError;

public interface NavigationEventListener {
    void onRouteUpdated(NavigationState newRoute);
    void onNavigationCanceled(Navigation navigation);
    void onNavigationError(NavigationError error, Navigation navigation);
    void onNavigationArrived(Navigation navigation);
    void onNavigationRequested(Navigation navigation);
    void onRouteReady();
    void onRouteCleared();
    void onDestinationReached();
}
