package es.zaltaren.sdk.location;

import es.zaltaren.sdk.error.CommonErrorConstant;

public interface LocationManager {

    /**
     * Changes parameters of the running location request and reports the outcome to the given
     * listener.
     */
    void updateLocationParameters(LocationParametersUpdate locationParametersUpdate,
                                  LocationParametersUpdateListener locationParametersUpdateListener);

    /**
     * Begins fetching location updates for the given request and delivers them to the listener.
     */
    void requestLocationUpdates(LocationRequest locationRequest, LocationListener listener);

    /**
     * Begins fetching location updates depending on the provided {@link LocationRequest}.
     *
     * @param locationRequest          defines the type and frequency of the desired location
     *                                 updates.
     */
    void requestLocationUpdates(LocationRequest locationRequest);

    /**
     * Removes all location updates for the specified {@link LocationListener}.
     * <p>
     * Following this call, the listener will no longer receive location updates.
     *
     * @param listener listener that previously added for receiving location updates.
     */
    void removeUpdates(LocationListener listener);

    /**
     * Removes all previous location updates for ALL {@link LocationListener}s.
     * <p>
     * Following this call, NONE of the listeners will receive any more location updates.
     *
     * @see #removeUpdates(LocationListener)
     */
    void removeUpdates();

    /**
     * Registers a listener for location updates.
     */
    void addLocationListener(LocationListener listener);

    /**
     * Unregisters one listener. Others keep receiving updates.
     */
    void removeLocationListener(LocationListener listener);

    /**
     * Unregisters every location listener.
     */
    void removeAllLocationListeners();

    void setGeofenceListener(GeofenceListener geofenceListener);

    /**
     * Returns {@code true} if the LocationService is requesting location updates, or {@code false}
     * otherwise.
     *
     * @return true if requesting location updates.
     */
    boolean isRunning();

    /**
     * Returns the location request.
     *
     * @return the location request set by {@link #requestLocationUpdates(LocationRequest,
     * LocationListener)}
     */
    LocationRequest getLocationRequest();
    /**
     * Send a ground truth to calibrate with.
     *
     *
     * @param x of the circle in floor coordinates.
     * @param y of the circle in floor coordinates.
     * @param floor level to located the circle in.
     *
     * @return true if calibration action has been sent.
     */
    boolean sendGroundTruth(float x, float y, int floor);

    /**
     * Add external location data.
     *
     * @param externalLocation to add to the location engine.
     */
    void addExternalLocation(ExternalLocation externalLocation);

    /**
     * Location error codes use the 8000 range. LegacyZaltarenLocationService builds 8001 and 8002
     * from literals, so changing those values must be mirrored there.
     */
    interface Code extends CommonErrorConstant.Code {

        int SERVICE_ALREADY_RUNNING = 8000;
        int MISSING_LOCATION_PERMISSION = 8001;
        int LOCATION_DISABLED = 8002;
        int BUILDING_NOT_CALIBRATED = 8003;
        int BUILDING_MODEL_DOWNLOAD_ERROR = 8004;
        int BUILDING_MODEL_PROCESSING_ERROR = 8005;
        int BUILDING_NOT_FOUND = 8006;
        int USER_WITHOUT_BUILDINGS = 8007;
        /**
         * Deprecated entries still occupy 8008 and 8009. New codes continue after 8012.
         */
        @Deprecated
        int VISUAL_ODOMETRY_ERROR = 8008;
        @Deprecated
        int MISSING_BACKGROUND_LOCATION_PERMISSION = 8009;
        int START_SERVICE_FAILED = 8010;
        int CONFIGURATION_ERROR = 8011;
        int MISSING_BLUETOOTH_PERMISSION = 8012;
    }

    interface PropertyKey extends CommonErrorConstant.PropertyKey {
        /**
         * Key under which a network error is attached as an extra property of an error.
         */
        String EXTRA_NETWORK_ERROR = "EXTRA_NETWORK_ERROR";
    }
}
