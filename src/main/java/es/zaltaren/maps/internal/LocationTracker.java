/*
 * Wraps the SDK LocationManager for the map. It starts and stops updates, keeps a coarse
 * TrackingState and the last location, and routes each location into the NavigationTracker, whose
 * onUpdate progress callbacks are forwarded to the external listener. SDK status changes drive the
 * state, start the Wi-Fi disable monitor when positioning begins and reset everything when updates
 * stop. Errors and statuses are logged to PositioningAnalytics together with the active request.
 * initialize must run before startLocationUpdates, which otherwise does nothing.
 */
package es.zaltaren.maps.internal;

import android.util.Log;

import es.zaltaren.commonutils.wifidisablemonitor.WifiDisablerMonitor;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;

/**
 * Tracks the positioning state and forwards location updates.
 */
public class LocationTracker implements NavigationTracker.ProgressListener {
    private static final String TAG = LocationTracker.class.getSimpleName();
    private LocationManager locationManager;
    private NavigationTracker navigator;
    private LocationListener externalListener;
    private WifiDisablerMonitor wifiMonitor;
    private PreferenceStore config;
    private TrackingState state = TrackingState.STOPPED;
    /**
     * Shared instance wired to the NavigationTracker singleton; the field is public and non-final,
     * so getInstance returns whatever it currently holds.
     */
    public static LocationTracker INSTANCE = new LocationTracker(NavigationTracker.getInstance());
    private Location lastLocation;

    private LocationRequest locationRequest;
    private WifiDisablerMonitor.OnWifiDisabledListener wifiDisabledListener;

    /**
     * Creates a tracker bound to the given navigator.
     *
     * @param navigator the navigator
     */
    public LocationTracker(NavigationTracker navigator) {
        this.navigator = navigator;
    }

    /**
     * Gets the shared instance.
     *
     * @return the shared instance
     */
    public static LocationTracker getInstance() {
        return INSTANCE;
    }



    public enum TrackingState {
        STOPPED,
        STARTING,
        CALCULATING,
        POSITIONING,
        USER_NOT_IN_BUILDING;
    }


    /**
     * Post location.
     *
     * @param location the location
     */
    public void pushExternalLocation(ExternalLocation location) {
        if (locationManager != null) {
            locationManager.addExternalLocation(location);
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public synchronized void setExternalListener(LocationListener listener) {
        // Each call also adds this tracker as a navigator progress listener, so onUpdate can
        // forward locations after the navigator has processed them.
        this.externalListener = listener;
        navigator.addListener(this);
    }

    /**
     * Sets up the tracker with required dependencies.
     */
    public void initialize(
            LocationManager  locationManager,
            WifiDisablerMonitor wifiMonitor,
            PreferenceStore config
    ) {
        this.locationManager = locationManager;
        this.wifiMonitor = wifiMonitor;
        this.config = config;
    }

    /**
     * Start tracking location (if not already running).
     */
    public synchronized void startLocationUpdates(LocationRequest request,
                                                  WifiDisablerMonitor.OnWifiDisabledListener wifiListener) {
        // Without initialize the call returns silently and leaves the state, the request and the
        // Wi-Fi listener unchanged.
        if (locationManager == null) return;

        locationRequest = request;
        wifiDisabledListener = wifiListener;
        // The request is kept for analytics logging and is cleared by resetTracking. The Wi-Fi
        // listener is invoked only after startWifiMonitor runs on a STARTING_POSITIONING status.
        state = TrackingState.STARTING;

        locationManager.addLocationListener(locationListener);

        // A manager that is already running is not asked again, so a second start only re-adds the
        // listener and replaces the stored request.
        if (!locationManager.isRunning()) {
            locationManager.requestLocationUpdates(request);
        }

        PositioningAnalytics.logPositioningStart(request);
    }

    @Override
    public void onUpdate(Location location, NavigationProgress progress) {
        if (externalListener != null) {
            externalListener.onLocationChanged(location);
        }
    }

    private void startWifiMonitor() {
        if (wifiMonitor == null) return;

        // config comes from initialize, and the monitor starts only when the advanced preference
        // to disable Wi-Fi while positioning is on.
        if (config.isAdvancedDisableWifiWhilePositioning()) {
            wifiMonitor.start(this::notifyWifiDisabled);
        }
    }
    /**
     * Gets last location.
     *
     * @return the last location
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public TrackingState getState() {
        return state;
    }

    /**
     * Detaches the location listener and clears the last location.
     */
    public void detachListener() {
        // Unlike stopUpdates, this leaves the manager running and the state unchanged. It only
        // stops delivery to this tracker and forgets the last position here and in the navigator.
        if (locationManager != null) {
            locationManager.removeLocationListener(locationListener);
        }
        if (navigator != null) {
            navigator.clearLastLocation();
        }
        lastLocation = null;

    }
    public synchronized boolean isRunning() {
        return locationManager != null && locationManager.isRunning();
    }
    /**
     * Runs on a STOPPED status. It logs the stop with the request before nulling it, then returns
     * to STOPPED and forgets both last locations.
     */
    private void resetTracking() {
        PositioningAnalytics.logPositioningStop(locationRequest);
        state = TrackingState.STOPPED;
        navigator.clearLastLocation();
        lastLocation = null;
        locationRequest = null;
        wifiMonitor.stop();
    }
    private void notifyWifiDisabled() {
        if (wifiDisabledListener != null) {
            wifiDisabledListener.onWifiDisabled();
        }
    }

    /**
     * One listener instance is used by attach, detach, start and stop, so the manager always sees
     * the same object in its add and remove calls.
     */
    private LocationListener locationListener = new LocationListener() {
        public synchronized void onError(es.zaltaren.sdk.error.Error e) {
            Log.e(TAG, "onError: " + e);
            PositioningAnalytics.logPositioningError(locationRequest, e);

            // Notify the global listener of authentication errors
            if(e.getCode() == 402 && GlobalCallbackHolder.getListener() != null){
                GlobalCallbackHolder.getListener().run();
            }

            // With no external listener the error is only logged and analysed; the state stays as
            // it was and the Wi-Fi monitor keeps running.
            if (externalListener == null) {
                Log.d(TAG, "onError dispatched while listener is null.");
                return;
            }
            state = TrackingState.STOPPED;
            externalListener.onError(e);
            wifiMonitor.stop();
        }

        public synchronized void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: " + location);
            // The state becomes POSITIONING even when no external listener is set, but then the
            // location is neither stored nor passed to the navigator.
            state = TrackingState.POSITIONING;
            if (externalListener == null) {
                Log.d(TAG, "onLocationChanged dispatched while listener is null.");
                return;
            }
            lastLocation = location;
            navigator.onLocation(location);
        }

        public synchronized void onStatusChanged(LocationStatus status) {
            Log.d(TAG, "onStatusChanged: " + status);
            PositioningAnalytics.logPositioningStatus(locationRequest, status);
            // The status is forwarded only when an external listener is set; state handling below
            // runs either way.
            if (externalListener != null) {
                externalListener.onStatusChanged(status);
            }
            // STARTING_POSITIONING changes no state and only starts the monitor; statuses not
            // listed here leave the state untouched.
            switch (status) {
                case STARTING_POSITIONING:
                    startWifiMonitor();
                    break;
                case STOPPED:
                    resetTracking();
                    break;
                case STARTING:
                    state = TrackingState.STARTING;
                    break;
                case USER_NOT_IN_BUILDING:
                    state = TrackingState.USER_NOT_IN_BUILDING;
                    break;
                case CALCULATING:
                    state = TrackingState.CALCULATING;
                    break;
            }
        }
    };

    public void attachListener() {
        if (locationManager != null) {
            locationManager.addLocationListener(locationListener);
        }
    }

    /**
     * Stop updates synchronized.
     */
    public synchronized void stopUpdates() {
        // The state is not changed here; it returns to STOPPED only when a STOPPED status arrives.
        if (locationManager == null) return;

        locationManager.removeUpdates(locationListener);
    }

}
