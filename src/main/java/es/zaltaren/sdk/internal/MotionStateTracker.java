/*
 * Keeps the per-tracker motion state: it starts in MOVEMENT, and it also holds the location-update
 * warning timeout, a PDR fallback flag, the current building, the last location and a delayed
 * check posted on an Android Handler that can be cancelled.
 */
package es.zaltaren.sdk.internal;

import android.os.Handler;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;

/**
 * Holds the motion state of the user ({@code STILL} or {@code MOVEMENT}) and
 * the pending delayed check, which can be cancelled.
 */
public class MotionStateTracker implements LocationFollower{
  public PositionSource positionSource;
  public LocationRepository locationRepository;
  public final boolean enabled;


  public MotionStateTracker(PositionSource positionSource, LocationRepository locationRepository, ApiClientHolder sensorProvider, StateProvider stateProvider, Building initialBuilding, long locationUpdateWarningTimeoutMs, boolean fallbackToPdr) {
    this.positionSource = positionSource;
    this.locationRepository = locationRepository;
    this.sensorProvider = sensorProvider;
    this.stateProvider = stateProvider;
    this.building = initialBuilding;
    motionState = MotionState.MOVEMENT;
    // timeoutMs comes from the location-update warning timeout, and enabled mirrors fallbackToPdr.
    timeoutMs = locationUpdateWarningTimeoutMs;
    enabled = fallbackToPdr;
  }

  public StateProvider stateProvider;
  public ApiClientHolder sensorProvider;

  public enum MotionState { STILL, MOVEMENT }

  public MotionState motionState;
  public long timeoutMs;
  /**
   * A no-argument Handler binds to the looper of the constructing thread, so the tracker must be
   * created on a thread that has a looper.
   */
  public Handler handler = new Handler();
  public Location lastLocation;
  public Runnable pendingCheck;

  public Building building;

  /**
   * Synchronized so that removing the callback and clearing the field happen together; does
   * nothing when no check is pending.
   */
  public final synchronized void cancelPendingCheck() {
    if (pendingCheck != null) {
      handler.removeCallbacks(pendingCheck);
      pendingCheck = null;
    }
  }

}
