/*
 * Location manager that replays a manually supplied location instead of computing one.
 * updateLocation stores a location and hands it to the listener at once. Between
 * requestLocationUpdates and removeUpdates(listener), a task on the main looper re-sends the last
 * stored location every second. A logger must be set through setLogger before any checked method
 * runs, otherwise those methods throw IllegalStateException. Most other interface methods have
 * empty bodies or return null or false.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.GeofenceListener;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationParametersUpdate;
import es.zaltaren.sdk.location.LocationParametersUpdateListener;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;

public class FakeLocationManager implements LocationManager {

  public static final String TAG = FakeLocationManager.class.getSimpleName();

  public ToastHelper logger;
  public Location lastLocation = null;
  public boolean running;
  public LocationListener listener;

  /**
   * Single shared instance, typed as the interface, so callers cast it to reach setLogger and
   * updateLocation.
   */
  public static final LocationManager instance = new FakeLocationManager();

  public static LocationManager getInstance() {
    return instance;
  }

  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Runs on the main thread and reschedules itself 1000 ms later on every run, even when nothing
   * was delivered, so the loop continues until removeCallbacks takes it off the queue.
   */
  public final Runnable updateTask = new Runnable() {
    @Override
    public void run() {

      if (lastLocation != null && listener != null) {
        listener.onLocationChanged(lastLocation);
      }
      handler.postDelayed(updateTask, 1000L);
    }
  };


  /**
   * Only the logger field is checked, so a setLogger call with a non-null value satisfies this.
   */
  public void checkInitialized() {
    if (logger == null) {
      throw new IllegalStateException(
          "You have to call init() before using this class");
    }
  }

  public void setLogger(ToastHelper logger) {
    this.logger = logger;
  }

  /**
   * Updates with the location received.
   *
   * @param loc location received
   */
  public void updateLocation(Location loc) {
    checkInitialized();
    this.lastLocation = loc;
    if (listener != null) {
      listener.onLocationChanged(lastLocation);
    }
  }

  @Override
  public void addExternalLocation(ExternalLocation externalLocation) {

  }

  @Override
  public void addLocationListener(LocationListener listener) {

  }

  @Override
  public LocationRequest getLocationRequest() {
    return null;
  }
  /**
   * Returns true if location updates are running.
   *
   * @return true if location updates are running.
   */
  @Override
  public boolean isRunning() {
    checkInitialized();
    return running;
  }

  @Override
  public void removeUpdates() {
  }

  @Override
  public void removeAllLocationListeners() {

  }

  /**
   * Stops the repeating task and forgets the last location; the listener argument is not used, and
   * the stored listener is kept.
   */
  @Override
  public void removeUpdates(LocationListener listener) {
    checkInitialized();
    running = false;
    lastLocation = null;
    handler.removeCallbacks(updateTask);
  }

  @Override
  public void removeLocationListener(LocationListener listener) {

  }

  @Override
  public void requestLocationUpdates(LocationRequest request) {

  }

  @Override
  public void requestLocationUpdates(LocationRequest request, LocationListener locationListener) {
    // The toast needs the logger, which is why the initialization check comes first; posting the
    // task starts the one-second resend loop.
    checkInitialized();
    logger.showToast(
        "Using Fake location manager. Long click on the map to create a location.");
    running = true;
    this.listener = locationListener;
    handler.post(updateTask);
  }

  @Override
  public void setGeofenceListener(GeofenceListener listener) {

  }

  @Override
  public boolean sendGroundTruth(float latitude, float longitude, int buildingId) {
    return false;
  }

  @Override
  public void updateLocationParameters(
      LocationParametersUpdate locationParametersUpdate,
      LocationParametersUpdateListener locationParametersUpdateListener) {

  }
}
