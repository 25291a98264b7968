/*
 * Builds an SDK LocationRequest from stored settings and starts positioning with it. execute
 * chooses between an empty default request and one built field by field in buildRequest. It passes
 * that request through LocationRequestResolver with the session, and in the resolver's callback
 * starts location updates and then reports the request. An optional customizer, set beforehand,
 * receives the builder and produces the request instead of build(). buildRequest also writes the
 * building server URL into an SDK debug option as a side effect.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.commonutils.wifidisablemonitor.WifiDisablerMonitor;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;
import es.zaltaren.sdk.location.RouteAdjustment;

public class PositioningRequestFactory {
    public static final String TAG = "va";
    public AsyncLoader<MapState> callback;
    public LocationTracker positioning;
    public PreferenceStore settings;
    public final Session session;
    public RequestInterceptors customizer;

    public PositioningRequestFactory(PreferenceStore settings, AsyncLoader<MapState> callback, LocationTracker positioning, Session session) {
        this.callback = callback;
        this.positioning = positioning;
        this.settings = settings;
        this.session = session;
    }

    public final LocationRequest buildRequest() throws RequestBuildException {
        final boolean wifi = settings.isPositUseWifi();
        final boolean ble = settings.isPositUseBle();
        final boolean bleEnabler = settings.isAutoBluetooth();
        final LocationRequest.IndoorProvider indoorProvider = getIndoorProvider(settings);
        final boolean gps = settings.isPositUseGps();
        final boolean gyroscope = settings.isPositUseGyro();
        final boolean compass = settings.isPositUseCompass();
        final boolean barometer = settings.isPositUseBarometer();
        final boolean aggressiveWifiIndoorScanning = settings.isIgnoreWifiThrottling();
        final boolean csvCaching = settings.isUseLocationsCache();
        final boolean useForegroundService = settings.isUseForegroundService();
        final boolean enableDeadReckoning = settings.isUseDeadReckoning();
        float distanceFilter;
        try {
            distanceFilter = settings.getSmallestDisplacement();
        } catch (NumberFormatException e) {
            // A malformed stored value falls back to 0.
            distanceFilter = 0f;
        }

        int interval;
        try {
            // The stored value is in seconds and is sent in ms, so 2 becomes 2000; a malformed
            // value falls back to 1000.
            interval = settings.getUpdatesInterval() * 1000;
        } catch (NumberFormatException e) {
            interval = 1000;
        }

        final LocationRequest.RealtimeUpdateInterval realtimeUpdateInterval = settings.getRealtimeUpdateInterval();
        final boolean useBatterySaver = settings.isBatterySaver();

        final RouteAdjustment.Builder routeAdjustmentBuilder = new RouteAdjustment.Builder();
        final boolean useRouteAdjustment = settings.isUseRouteAdjustment();
        final float distanceDiff = settings.getRouteAdjustmentDistanceThreshold();
        // Stored in degrees and converted below, so 30 becomes about 0.5236 rad.
        final float angleDiff = settings.getRouteAdjustmentAngleThreshold();

        // The angle threshold is stored in degrees and passed in radians
        routeAdjustmentBuilder
            .useRouteAdjustment(useRouteAdjustment)
            .distanceThreshold(distanceDiff)
            .angleDifferenceThreshold((float) (angleDiff * Math.PI / 180.0));

        final LocationRequest.Builder builder = new LocationRequest.Builder()
                .useWifi(wifi)
                .useBle(ble)
                .useGps(gps)
                .useGyro(gyroscope)
                .useCompass(compass)
                .useBarometer(barometer)
                .indoorProvider(indoorProvider)
                .useDeadReckoning(enableDeadReckoning)
                .useForegroundService(useForegroundService)
                .interval(interval)
                .realtimeUpdateInterval(realtimeUpdateInterval)
                .smallestDisplacement(distanceFilter)
                .autoEnableBleDuringPositioning(bleEnabler)
                .useBatterySaver(useBatterySaver)
                .useLocationsCache(csvCaching)
                .ignoreWifiThrottling(aggressiveWifiIndoorScanning)
                .routeAdjustment(routeAdjustmentBuilder.build());

        // The debug option is set on every build, even when the building check below then throws.
        setDebugAddress(settings);

        // Without global positioning, the request is tied to the active building. With no active
        // building it goes on unbound only if location updates are already running; otherwise it
        // throws.
        if (!settings.isGlobalPositioning()) {
            MapState buildingState = callback.getActiveBuilding();
            if (buildingState != null) {
                builder.buildingIdentifier(buildingState.building.getIdentifier());
            } else if (!ZaltarenSdk.locationManager().isRunning()) {
                throw new RequestBuildException();
            }
        }

        // The intervals are converted to milliseconds before the cast, so a fraction is kept. For
        // example, 2.5 gives 2500. Geofences in the building selector follow the GPS setting.
        final OutdoorLocationOptions.Builder outdoorBuilder = new OutdoorLocationOptions.Builder()
                .buildingDetector(settings.getBuildingDetector())
                .scansBasedDetectorAlwaysOn(true)
                .centerPositionInBuildingDuringTransition(settings.isPreferPreliminaryIndoorLocation())
                .useGeofencesInBuildingSelector(gps)
                .enableOpenSkyDetector(settings.isOpenSkyDetectorEnabled())
                .computeInterval((int) (settings.getComputeInterval() * 1000))
                .updateInterval((int) (settings.getUpdateInterval() * 1000));


        // A minimum SNR of 0 or less leaves the builder's threshold unset.
        if (settings.getMinimumSnr() > 0) {
            outdoorBuilder.averageSnrThreshold(settings.getMinimumSnr());
        }

        builder.outdoorLocationOptions(outdoorBuilder.build());

        // When a customizer is set, it turns the builder into the request and build() here is
        // skipped.
        return customizer != null
               ? customizer.applyLocationInterceptors(builder)
               : builder.build();
    }

    public void execute(final WifiDisablerMonitor.OnWifiDisabledListener onWifiDisabledListener, final RequestCallback callback) throws RequestBuildException {
        // With remote config on, the stored positioning settings are ignored and the empty default
        // request is used.
        final boolean useRemoteConfig = settings.isUseRemoteConfig();
        new StringBuilder().append("Started ").append(TAG).append("#execute(). UseRemoteConfig = ").append(useRemoteConfig);
        final LocationRequest locationRequest = useRemoteConfig
                ? buildDefaultRequest()
                : buildRequest();
        // Positioning starts only inside the resolver callback, and the caller's callback then
        // gets the request the resolver passed in rather than locationRequest itself.
        new LocationRequestResolver(session, settings).execute(locationRequest, (done, request) -> {
            new StringBuilder().append("execute: starting positioning with request: ").append(request);
            positioning.startLocationUpdates(request, onWifiDisabledListener);
            callback.onRequestReady(request);
        });
    }

    public void setCustomizer(RequestInterceptors customizer) {
        this.customizer = customizer;
    }

    public interface RequestCallback {
        void onRequestReady(LocationRequest request);
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing factory;
     * buildRequest throws it, and so does execute.
     */
    public class RequestBuildException extends Exception {
    }

    public final void setDebugAddress(PreferenceStore settings) {
        ZaltarenSdk.setDebugOption("KEY_POSITIONING_ADDRESS", settings.getBuildingServerUrl());
    }

    public final LocationRequest.IndoorProvider getIndoorProvider(PreferenceStore settings) {
        // Support mode selects the SUPPORT provider; otherwise the SDK default provider is used.
        final LocationRequest.IndoorProvider indoorProvider = settings.isSupportMode()
                ? LocationRequest.IndoorProvider.SUPPORT
                : LocationRequest.DEFAULT_INDOOR_PROVIDER;
        return indoorProvider;
    }

    /**
     * Uses a builder with no settings applied, still passed through the customizer when one is
     * set.
     */
    public final LocationRequest buildDefaultRequest() {
        final LocationRequest.Builder builder = new LocationRequest.Builder();
        return customizer != null
               ? customizer.applyLocationInterceptors(builder)
               : builder.build();
    }
}
