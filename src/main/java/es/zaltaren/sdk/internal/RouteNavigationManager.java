/*
 * Tracks progress along a route and fans navigation events out to a set of listeners. A navigation
 * starts when a validated request is wrapped in a NavigationContext. That context's internal
 * listener forwards progress, off-route and arrival events to every registered listener, and the
 * route is also published in SdkState.session. Locations reach the context's tracker through
 * onLocationChanged or updateWithLocation, and only while isRunning. stopAndReset clears request,
 * context and session route together and unregisters from the location manager; removeUpdates also
 * announces a cancellation, while arrival stops without one.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationManager;
import es.zaltaren.sdk.navigation.NavigationRequest;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages navigation updates along a route.
 */
public class RouteNavigationManager implements NavigationManager, LocationListener {

  /**
   * Set together with activeNavigation and cleared with it in stopAndReset.
   */
  public NavigationRequest request;
  public NavigationContext activeNavigation;

  /**
   * Backed by a ConcurrentHashMap, so listeners can be added or removed while a notification is
   * iterating without a ConcurrentModificationException; a null listener makes the map throw
   * NullPointerException.
   */
  public final Set<NavigationListener> listeners =
      Collections.newSetFromMap(new ConcurrentHashMap<NavigationListener, Boolean>());

  // region Public methods
  // ===========================================================================================
  // Public methods
  // ===========================================================================================

  @Override public void requestNavigationUpdates(final NavigationRequest request)
      throws IllegalArgumentException {

    // All checks run before any state changes, so a rejected request leaves a running navigation
    // untouched.
    if (request == null) {
      throw new IllegalArgumentException("request was null");
    }
    if (request.getRoute() == null) {
      throw new IllegalArgumentException("request.route was null");
    }
    if (request.getDistanceToGoalThreshold() <= 0) {
      throw new IllegalArgumentException("request.distanceToGoalThreshold was negative or zero");
    }
    if (request.getOutsideRouteThreshold() <= 0) {
      throw new IllegalArgumentException("request.outsideRouteThreshold was negative or zero");
    }

    // Clean state in case it was still running
    if (isRunning()) {
      // Going through removeUpdates sends a cancellation to the current listeners and unregisters
      // the location listener before the new navigation starts.
      removeUpdates();
    }

    this.request = request;
    // This overload does not register with the location manager, so locations reach the new
    // context only through updateWithLocation unless this object is registered elsewhere.
    this.activeNavigation = new NavigationContext(this.request, new NavigationListener() {
      @Override public void onDestinationReached() {
        // Stopping first means isRunning is already false when listeners hear of arrival, and
        // stopAndReset sends no cancellation.
        stopAndReset();
        ZaltarenSdkUtils.notifyOnDestinationReached(listeners);
      }

      @Override public void onProgress(NavigationProgress navigationProgress) {
        ZaltarenSdkUtils.notifyOnProgress(listeners, navigationProgress);
      }

      @Override public void onUserOutsideRoute() {
        ZaltarenSdkUtils.notifyOnUserOutsideRoute(listeners);
      }
    });
    SdkState.session.route = this.request.getRoute();
    ZaltarenSdkUtils.notifyOnStart(listeners, this.request.getRoute());
  }

  @Override public void requestNavigationUpdates(final NavigationRequest navigationRequest,
      final DirectionsRequest directionsRequest, final Handler<Route> handler)
      throws IllegalArgumentException {

    if (navigationRequest == null) {
      throw new IllegalArgumentException("navigationRequest was null");
    }
    if (directionsRequest == null) {
      throw new IllegalArgumentException("directionsRequest was null");
    }
    // DirectionsManager callback, which must be initialized before requestDirections.
    final Handler<Route> delegatingHandler = new Handler<Route>() {
      @Override public void onSuccess(final Route route) {
        navigationRequest.setRoute(route);
        requestNavigationUpdates(navigationRequest);
        // A navigation that was still running is removed above, and the registration with it.
        ZaltarenSdk.locationManager().addLocationListener(RouteNavigationManager.this);
        handler.onSuccess(route);
      }

      @Override public void onFailure(es.zaltaren.sdk.error.Error error) {
        handler.onFailure(error);
      }
    };
    // Registered before the route exists; until onSuccess starts navigation, isRunning is false
    // and incoming locations are ignored.
    ZaltarenSdk.locationManager().addLocationListener(this);
    ZaltarenSdk.directionsManager().requestDirections(directionsRequest, delegatingHandler);
  }

  @Override public void requestNavigationUpdates(NavigationRequest request,
      NavigationListener listener) throws IllegalArgumentException {
    if (listener == null) {
      throw new IllegalArgumentException("listener was null");
    }
    // The given listener replaces every earlier one and is in place before the start notification
    // goes out.
    listeners.clear();
    listeners.add(listener);
    requestNavigationUpdates(request);
  }

  @Override public void addNavigationListener(NavigationListener listener)
      throws IllegalArgumentException {

    listeners.add(listener);
  }

  @Override public void removeNavigationListener(NavigationListener listener)
      throws IllegalArgumentException {

    if (listener == null) {
      throw new IllegalArgumentException("listener was null");
    }
    listeners.remove(listener);
  }

  @Override public void removeAllNavigationListeners() {
    listeners.clear();
  }

  @Override public boolean removeUpdates() {

    // Cancellation is announced only when something was actually running.
    final boolean wasRunning = stopAndReset();
    if (wasRunning) {
      ZaltarenSdkUtils.notifyOnCancellation(listeners);
    }
    return wasRunning;
  }

  @Override public boolean isRunning() {

    // The && short-circuits, so request is only dereferenced once activeNavigation is set, and the
    // two are always set and cleared together.
    return activeNavigation != null && request.getRoute() != null;
  }

  @Override public boolean updateWithLocation(Location location) {

    if (isRunning()) {
      // Reads the field once so the null check and the tracker call use the same context even if
      // another call clears it meanwhile.
      NavigationContext navigation = activeNavigation;
      if (navigation != null) {
        // The context's own forwarding listener is passed so tracker events reach the registered
        // listeners.
        navigation.tracker.onLocationUpdate(navigation, location, navigation.listener);
        return true;
      }
    }
    return false;
  }
  // endregion

  // region LocationListener interface
  // ===========================================================================================
  // LocationListener interface
  // ===========================================================================================

  @Override public void onLocationChanged(Location location) {

    if (isRunning()) {
      updateWithLocation(location);
    }
  }

  @Override public void onError(es.zaltaren.sdk.error.Error error) {
    // Only stops listening to locations; the request and context stay set, so isRunning stays
    // true.
    ZaltarenSdk.locationManager().removeLocationListener(this);
  }

  @Override public void onStatusChanged(LocationStatus locationStatus) {

  }
  // endregion

  // region Internal methods
  // ===========================================================================================
  // Internal methods
  // ===========================================================================================

  /**
   * Clears the current navigation and stops listening to location updates.
   *
   * @return <code>true</code> if navigation was running before this call,
   * <code>false</code> otherwise.
   */
  public final boolean stopAndReset() {

    // Captured before the fields are cleared, since isRunning reads them.
    final boolean wasRunning = isRunning();
    request = null;
    activeNavigation = null;
    SdkState.session.route = null;
    // Also undoes the registration made by the directions overload.
    ZaltarenSdk.locationManager().removeLocationListener(this);
    return wasRunning;
  }
  // endregion
}
