package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the current route progress.
 */
public class NavigationTracker {
  public Location lastLocation = null;
  /**
   * A listener may register another while being told (a route deferred until the first location
   * is requested then), so the list is copied on write.
   */
  public List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
  public WeakReference<NavigationController> navigationRef;

  public static NavigationTracker instance;


  /**
   * Gets the shared route progress tracker instance.
   *
   * @return the singleton instance for route tracking
   */
  public static NavigationTracker getInstance() {
    // Created lazily on first use and bound to the controller singleton at that moment.
    if (instance == null) {
      instance = new NavigationTracker(NavigationController.getInstance());
    }
    return instance;
  }

  /**
   * Builds a new route progress tracker.
   *
   * @param navigationRef the navigation controller adapter
   */
  public NavigationTracker(NavigationController navigationRef) {
    // Held weakly, so the tracker does not keep the controller alive. get() can then return null.
    this.navigationRef = new WeakReference<>(navigationRef);
  }

  /**
   * Adds a route progress listener.
   *
   * @param ui the listener receiving route updates
   */
  public void addListener(ProgressListener ui) {
    // Listeners are deduplicated by equals.
    if (!listeners.contains(ui)) {
      listeners.add(ui);
    }
  }

  /**
   * Handles a location update from the positioning system.
   *
   * @param location the latest location update
   */
  public void onLocation(Location location) {
    // During an active route, raw fixes go to the controller, and listeners hear only through
    // onProgress with the closest route location. Without a route, the fix is stored and listeners
    // get null progress.
    NavigationController navigation = navigationRef.get();
    if (navigation.isRouteActive()) {
      navigation.updateLocation(location);
    } else {
      lastLocation = location;
      notifyListeners(null);
    }
  }

  /**
   * Handles a progress update from the route controller.
   *
   * @param progress the latest progress update
   */
  public void onProgress(NavigationProgress progress) {
    // Progress is ignored when no route is active.
    NavigationController navigation = navigationRef.get();
    if (navigation.isRouteActive()) {
      lastLocation = progress.getClosestLocationInRoute();
      notifyListeners(progress);
    }
  }

  /**
   * Returns the latest tracked location.
   *
   * @return the last location or {@code null} if none was received
   */
  public Location getLastLocation() {
    return lastLocation;
  }

  /**
   * Removes a route progress listener.
   *
   * @param observer the listener to remove
   */
  public void removeListener(ProgressListener observer) {
    if (listeners.contains(observer)) {
      listeners.remove(observer);
    }
  }

  /**
   * Notifies listeners with the latest progress data.
   *
   * @param progress the latest progress update
   */
  public void notifyListeners(NavigationProgress progress) {
    for (ProgressListener listener : listeners) {
      listener.onUpdate(lastLocation, progress);
    }
  }

  /**
   * Clears the last tracked location.
   */
  public void clearLastLocation() {
    lastLocation = null;
  }

  public interface ProgressListener {
    void onUpdate(Location restoredLocation, NavigationProgress progress);
  }
}
