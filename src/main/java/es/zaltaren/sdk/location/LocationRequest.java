package es.zaltaren.sdk.location;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.internal.ListCopier;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.BeaconFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Define all the parameters needed to configure the location process.
 *
 */
public class LocationRequest implements Parcelable {

    /**
     * This is also the smallest interval setInterval accepts.
     */
    public static final int DEFAULT_INTERVAL = 1000;
    public static final float DEFAULT_SMALLEST_DISPLACEMENT = 0f;
    public static final IndoorProvider DEFAULT_INDOOR_PROVIDER = IndoorProvider.INPHONE;
    public static final MotionMode DEFAULT_MOTION_MODE = MotionMode.BY_FOOT;
    public static final RealtimeUpdateInterval DEFAULT_REALTIME_UPDATE_INTERVAL = RealtimeUpdateInterval.REALTIME;
    public static final String className = LocationRequest.class.getSimpleName();
    /**
     * Selects the location provider used for indoor positioning. See {@link es.zaltaren.sdk.location.LocationRequest.Builder}
     */
    public IndoorProvider indoorProvider = DEFAULT_INDOOR_PROVIDER;
    /**
     * Identifier of the building where the positioning takes place.
     */
    public String buildingIdentifier;
    /**
     * Defines the time interval in ms. for location updates. See {@link es.zaltaren.sdk.location.LocationRequest.Builder}
     */
    public Integer interval;
    /**
     * Use the ble sensors to obtain a position.
     */
    public Boolean useBle;
    /**
     * Use the wifi sensors to obtain a position. <b>CAREFUL:</b> when the wifi sensors are active, the scans take some time (~19 sec). If the scans are not fast enough, you may not receive the values at the same time, and fusion won't be so perfect.
     */
    public Boolean useWifi;
    /**
     * Use the compass sensors to obtain a position.
     */
    public Boolean useCompass;
    /**
     * Use the gyro sensors to obtain a position.
     */
    public Boolean useGyro;
    /**
     * It is mandatory to have useGps set "true" in order to get actual GPS.
     */
    public Boolean useGps;
    /**
     * How the user moves. See {@link MotionMode}
     */
    public MotionMode motionMode;
    /**
     * Allows to activate the use of the deadReckoning algorithm instead of strategic points
     */
    public Boolean useDeadReckoning;
    /**
     * Indicates if it will be needed to put the location service in background.
     */
    public Boolean useForegroundService;
    /**
     * Allows to stablish some filters for beacons, so the SDK won't use the beacons filtered out.
     */
    public List<BeaconFilter> beaconFilters;
    /**
     * Defines the meters of displacement needed for the SDK to notify a location update, default value is 0m, so the SDK will provide as many positions as possible.
     */
    public Float smallestDisplacement;
    /**
     * Adjust maximum update rate in order to optimize its usage when the application is on background or not. See {@link RealtimeUpdateInterval}
     */
    public RealtimeUpdateInterval realtimeUpdateInterval;
    /**
     * Configures the Android notification showed while SDK is running.
     */
    public Notification foregroundServiceNotification;
    /**
     * Configure OutdoorLocationOptions within LocationRequest
     */
    public OutdoorLocationOptions outdoorLocationOptions;
    /**
     * If true, lets the SDK enter the battery saving mode if needed.
     */
    public Boolean useBatterySaver;
    /**
     * If true, when the user is outdoors, it will switch to auxilar GPS provider
     */
    public Boolean useGlobalLocation;
    /**
     * When useGlobalLocation is enabled, SDK will automatically enable/disable BLE and WiFi status according to inside/outside positioning in order to save battery.
     */
    public Boolean autoEnableBleDuringPositioning;
    /**
     * Use the barometer sensor.
     */
    public Boolean useBarometer;
    /**
     * If true, SDK will ignore the default android API Wifi Scan limitations for wifi sensor. This is not available for android OS 9 when app is in background
     */
    public Boolean ignoreWifiThrottling;
    /**
     * If true, SDK will ask to Zaltaren API the information for the current floor
     */
    public Boolean preloadInfo;
    /**
     * If true, SDK will filter autonomously the positioning for each floor poligon. User won't be able to bypass this filter.
     */
    public Boolean isLocationDelimitedByRoute;
    /**
     * If route is filtered, this is the id of the route that SDK is trying to follow.
     */
    public Integer routeId;
    /**
     * If route is filtered, these are the points that SDK will follow.
     */
    public List<Point> routePoints;

    /**
     * If set to true, SDK will preload the locations text cache into disk to retrieve them in the application
     */
    public Boolean useLocationsCache;

    /**
     * If true, SDK will avoid the Doze.
     */
    public Boolean avoidDoze;

    /**
     * If routeAdjustment is set, location will try to snap to the closest point in that route according to specific data.
     */
    public RouteAdjustment routeAdjustment;

    /**
     * Apart from these defaults and indoorProvider, all fields stay null. hashCode and
     * writeToParcel take a null flag as false and a null interval or displacement as its default.
     */
    public LocationRequest() {
        //Default init
        this.foregroundServiceNotification = null;
        this.outdoorLocationOptions = new OutdoorLocationOptions.Builder().build();
        this.isLocationDelimitedByRoute = false;
        this.useGlobalLocation = false;
        this.routeId = 0;
        this.routePoints = new ArrayList<>();
    }


    /**
     * The defaults are assigned first so that setters that skip null leave these values in place.
     */
    public LocationRequest(Builder builder) {
        //Default init
        this.foregroundServiceNotification = null;
        this.outdoorLocationOptions = new OutdoorLocationOptions.Builder().build();
        this.useGlobalLocation = false;
        this.isLocationDelimitedByRoute = false;
        this.routeId = 0;
        this.routePoints = new ArrayList<>();

        // Every setter below ignores a null argument, so a builder field that was never set leaves
        // the request field unchanged. For most fields that means null, because they have no
        // initializer. The exception is indoorProvider, which starts as INPHONE.
        setBuildingIdentifier(Builder.buildingIdentifierOf(builder));
        setInterval(Builder.intervalOf(builder));
        setIndoorProvider(Builder.indoorProviderOf(builder));
        setUseBle(Builder.useBleOf(builder));
        setUseWifi(Builder.useWifiOf(builder));
        setUseGps(Builder.useGpsOf(builder));
        setUseCompass(Builder.useCompassOf(builder));
        setUseGyro(Builder.useGyroOf(builder));
        setMotionMode(Builder.motionModeOf(builder));
        setUseForegroundService(Builder.useForegroundServiceOf(builder));
        setUseDeadReckoning(Builder.useDeadReckoningOf(builder));
        setForegroundServiceNotification(Builder.foregroundServiceNotificationOf(builder));
        setOutdoorLocationOptions(Builder.outdoorLocationOptionsOf(builder));
        setBeaconFilters(Builder.beaconFiltersOf(builder));
        setUseBatterySaver(Builder.useBatterySaverOf(builder));
        setSmallestDisplacement(Builder.smallestDisplacementOf(builder));
        setRealtimeUpdateInterval(Builder.realtimeUpdateIntervalOf(builder));
        setAvoidDoze(Builder.avoidDozeOf(builder));
        // Global location is forced when no valid building is set
        boolean noBuilding = Builder.buildingIdentifierOf(builder) == null || "-1".equals(Builder.buildingIdentifierOf(builder));
        Boolean globalLocation = Builder.useGlobalLocationOf(builder);
        // Global location is on when the builder enabled it or when there is no building. A null
        // builder flag counts as false. For example, useGlobalLocation(false) with building "-1"
        // still yields true, and a null flag with building "12" yields false.
        setUseGlobalLocationFlag((globalLocation != null ? globalLocation : false) || noBuilding);
        if (motionMode == MotionMode.RADIOMAX) {
            //Disable dead reckoning
            useDeadReckoning = false;
        }
        setAutoEnableBleDuringPositioning(Builder.autoEnableBleDuringPositioningOf(builder));
        setUseBarometer(Builder.useBarometerOf(builder));
        setIgnoreWifiThrottling(Builder.ignoreWifiThrottlingOf(builder));
        setPreloadInfo(Builder.preloadInfoOf(builder));
        setLocationDelimitedByRoute(Builder.locationDelimitedByRouteOf(builder));
        setRouteId(Builder.routeIdOf(builder));
        // The builder's list is stored as is, not copied. Route points added to the same builder
        // after build() also show up in every request already built from it.
        setRoutePoints(Builder.routePointsOf(builder));
        setUseLocationsCache(Builder.useLocationsCacheOf(builder));
        setRouteAdjustment(Builder.routeAdjustmentOf(builder));
    }

    /**
     * The defaults come first. Route delimiting, route id and route points are not read below, so
     * they keep these defaults.
     */
    public LocationRequest(Parcel in) {
        //Default init
        this.foregroundServiceNotification = null;
        this.outdoorLocationOptions = new OutdoorLocationOptions.Builder().build();
        this.isLocationDelimitedByRoute = false;
        this.useGlobalLocation = false;
        this.routeId = 0;
        this.routePoints = new ArrayList<>();

        // May be null if the writing side had no building identifier.
        this.buildingIdentifier = in.readString();
        this.interval = in.readInt();
        int tmpIndoorProvider = in.readInt();
        // The stored ordinal indexes values() directly, so the enum's constant order must match
        // the writer. -1 restores null.
        this.indoorProvider = tmpIndoorProvider == -1 ? null : IndoorProvider.values()[tmpIndoorProvider];
        // Flags were written as 1 or 0, so any nonzero byte reads as true. After unparcelling,
        // every flag is non-null.
        this.useBle = in.readByte() != 0;
        this.useWifi = in.readByte() != 0;
        this.useCompass = in.readByte() != 0;
        this.useGyro = in.readByte() != 0;
        this.useGps = in.readByte() != 0;
        int tmpMotionMode = in.readInt();
        this.motionMode = tmpMotionMode == -1 ? null : MotionMode.values()[tmpMotionMode];
        this.useDeadReckoning = in.readByte() != 0;
        this.useForegroundService = in.readByte() != 0;
        // A fresh list is filled here, so the unparcelled request never shares the list with
        // another instance.
        this.beaconFilters = new ArrayList<>();
        in.readList(this.beaconFilters, BeaconFilter.class.getClassLoader());
        this.foregroundServiceNotification = in.readParcelable(Notification.class.getClassLoader());
        this.outdoorLocationOptions = in.readParcelable(OutdoorLocationOptions.class.getClassLoader());
        this.useBatterySaver = in.readByte() != 0;
        this.smallestDisplacement = in.readFloat();
        int tmpRealtimeUpdateInterval = in.readInt();
        this.realtimeUpdateInterval = tmpRealtimeUpdateInterval == -1 ? null : RealtimeUpdateInterval.values()[tmpRealtimeUpdateInterval];
        // The flag is taken exactly as parcelled. The no-building rule in the Builder constructor
        // is not applied again here.
        this.useGlobalLocation = in.readByte() != 0;
        this.autoEnableBleDuringPositioning = in.readByte() != 0;
        this.useBarometer = in.readByte() != 0;
        this.ignoreWifiThrottling = in.readByte() != 0;
        this.preloadInfo = in.readByte() != 0;
        this.avoidDoze = in.readByte() != 0;
        this.useLocationsCache = in.readByte() != 0;
        this.routeAdjustment = in.readParcelable(RouteAdjustment.class.getClassLoader());
    }

    public static RouteAdjustment routeAdjustmentOf(LocationRequest locationRequest) {
        return locationRequest.routeAdjustment;
    }

    /**
     * This returns the stored list itself, so changes to it alter the request.
     */
    public static List routePointsOf(LocationRequest locationRequest) {
        return locationRequest.routePoints;
    }

    public static String buildingIdentifierOf(LocationRequest locationRequest) {
        return locationRequest.buildingIdentifier;
    }

    public static Integer intervalOf(LocationRequest locationRequest) {
        return locationRequest.interval;
    }

    public static IndoorProvider indoorProviderOf(LocationRequest locationRequest) {
        return locationRequest.indoorProvider;
    }

    public static Boolean useBleOf(LocationRequest locationRequest) {
        return locationRequest.useBle;
    }

    public static Boolean useWifiOf(LocationRequest locationRequest) {
        return locationRequest.useWifi;
    }

    public static Boolean useGpsOf(LocationRequest locationRequest) {
        return locationRequest.useGps;
    }

    public static Boolean useCompassOf(LocationRequest locationRequest) {
        return locationRequest.useCompass;
    }

    public static Boolean useGyroOf(LocationRequest locationRequest) {
        return locationRequest.useGyro;
    }

    public static MotionMode motionModeOf(LocationRequest locationRequest) {
        return locationRequest.motionMode;
    }

    public static Boolean useDeadReckoningOf(LocationRequest locationRequest) {
        return locationRequest.useDeadReckoning;
    }

    public static Boolean useForegroundServiceOf(LocationRequest locationRequest) {
        return locationRequest.useForegroundService;
    }

    public static Notification foregroundServiceNotificationOf(LocationRequest locationRequest) {
        return locationRequest.foregroundServiceNotification;
    }

    public static OutdoorLocationOptions outdoorLocationOptionsOf(LocationRequest locationRequest) {
        return locationRequest.outdoorLocationOptions;
    }

    /**
     * This returns the stored list itself, so changes to it alter the request.
     */
    public static List beaconFiltersOf(LocationRequest locationRequest) {
        return locationRequest.beaconFilters;
    }

    public static Boolean useBatterySaverOf(LocationRequest locationRequest) {
        return locationRequest.useBatterySaver;
    }

    public static Float smallestDisplacementOf(LocationRequest locationRequest) {
        return locationRequest.smallestDisplacement;
    }

    public static RealtimeUpdateInterval realtimeUpdateIntervalOf(LocationRequest locationRequest) {
        return locationRequest.realtimeUpdateInterval;
    }

    public static Boolean useGlobalLocationOf(LocationRequest locationRequest) {
        return locationRequest.useGlobalLocation;
    }

    public static Boolean autoEnableBleDuringPositioningOf(LocationRequest locationRequest) {
        return locationRequest.autoEnableBleDuringPositioning;
    }

    public static Boolean useBarometerOf(LocationRequest locationRequest) {
        return locationRequest.useBarometer;
    }

    public static Boolean ignoreWifiThrottlingOf(LocationRequest locationRequest) {
        return locationRequest.ignoreWifiThrottling;
    }

    public static Boolean preloadInfoOf(LocationRequest locationRequest) {
        return locationRequest.preloadInfo;
    }

    public static Boolean locationDelimitedByRouteOf(LocationRequest locationRequest) {
        return locationRequest.isLocationDelimitedByRoute;
    }

    public static Integer routeIdOf(LocationRequest locationRequest) {
        return locationRequest.routeId;
    }

    public static Boolean useLocationsCacheOf(LocationRequest locationRequest) {
        return locationRequest.useLocationsCache;
    }

    public static Boolean avoidDozeOf(LocationRequest locationRequest) {
        return locationRequest.avoidDoze;
    }

    /**
     * Looks for the registered beacon filters
     *
     * @return the current filters
     */
    public List<BeaconFilter> getBeaconFilters() {
        return beaconFilters;
    }

    /**
     * Get the building identifier set by the user
     *
     * @return the building identifier
     */
    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    /**
     * Get the registered notification for the zaltaren location foreground service.
     *
     * @return the notification.
     */
    public Notification getForegroundServiceNotification() {
        return foregroundServiceNotification;
    }

    /**
     * Allows to obtain what provider is going to be used.
     *
     * @return the provider you are going to use
     */
    public IndoorProvider getIndoorProvider() {
        return indoorProvider;
    }

    /**
     * Get the updates interval set by the user
     *
     * @return the interval in ms
     */
    public Integer getInterval() {
        return interval;
    }

    public MotionMode getMotionMode() {
        return motionMode;
    }

    /**
     * Least frecuent updates interval.
     * The SDK can use different interval updates depending on the user needs. See  {@link RealtimeUpdateInterval}
     *
     * @return The least frequent updates interval.
     */
    public RealtimeUpdateInterval getRealtimeUpdateInterval() {
        return realtimeUpdateInterval;
    }

    public RouteAdjustment getRouteAdjustment() {
        return routeAdjustment;
    }

    /**
     * Defines the differmence the sdk will take into account to notify gps updates
     *
     * @return The distance in meters
     */
    public Float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public OutdoorLocationOptions getOutdoorLocationOptions() {
        return outdoorLocationOptions;
    }

    /**
     * If true, SDK will ignore the default android API Wifi Scan limitations for wifi sensor. This is not available for android OS 9 when app is in background
     */
    public Boolean isIgnoreWifiThrottling() {
        return ignoreWifiThrottling;
    }

    /**
     * If sdk is filtering positions to the set route return true
     *
     * @return Boolean
     */
    public Boolean isLocationDelimitedByRoute() {
        return isLocationDelimitedByRoute;
    }

    /**
     * Returns the id of the route
     *
     * @return int
     */
    public Integer getRouteId() {
        return routeId;
    }

    /**
     * Returns the points that define the route the SDK is trying to follow
     *
     * @return List<Point>
     */
    public List<Point> getRoutePoints() {
        return routePoints;
    }

    /**
     * If true, SDK will ask to Zaltaren API the information for the current floor
     */
    public Boolean isPreloadInfo() {
        return preloadInfo;
    }

    /**
     * If true, SDK will preload the locations text cache into disk to retrieve them in the application
     */
    public Boolean useLocationsCache() {
        return useLocationsCache;
    }

    /**
     * Allows checking if the SDK is going to avoid the doze.
     *
     * @return true, if the SDK is going to avoid doze.
     */
    public Boolean avoidDoze() {
        return avoidDoze;
    }

    /**
     * Allows checking if the BLE scan should be enabled during positioning.
     *
     * @return
     */
    public Boolean autoEnableBleDuringPositioning() {
        return autoEnableBleDuringPositioning;
    }

    /**
     * get flag to use barometer.
     *
     * @return
     */
    public Boolean useBarometer() {
        return useBarometer;
    }

    public Boolean useBatterySaver() {
        return useBatterySaver;
    }

    public Boolean useBle() {
        return useBle;
    }

    public Boolean useCompass() {
        return useCompass;
    }

    public Boolean useDeadReckoning() {
        return useDeadReckoning;
    }

    /**
     * Allows to check if the location service is going to be put on background.
     *
     * @return true, if the service is going to be put on background
     */
    public Boolean useForegroundService() {
        return useForegroundService;
    }

    /**
     * Allows to check if the global location is activated.
     */
    public Boolean useGlobalLocation() {
        return useGlobalLocation;
    }

    public Boolean useGps() {
        return useGps;
    }

    public Boolean useGyro() {
        return useGyro;
    }

    public Boolean useWifi() {
        return useWifi;
    }

    public final void setBuildingIdentifier(String identifier) {
        // Null and empty identifiers are both ignored. Once set, the identifier cannot be cleared
        // through this setter.
        if (identifier == null || identifier.isEmpty()) return;

        buildingIdentifier = identifier;
    }

    public final void setInterval(Integer v) {
        if (v == null) {
            return;
        }
        // Intervals below the minimum are ignored
        if (v < DEFAULT_INTERVAL) {
            String logMsg = "setInterval: interval is less than 1s, using " + this.interval;
            return;
        }
        this.interval = v;
    }

    public final void setIndoorProvider(IndoorProvider provider) {
        if (provider == null) return;
        this.indoorProvider = provider;
    }

    public final void setUseBle(Boolean v) {
        if (v == null) {
            return;
        }
        this.useBle = v;
    }

    public final void setUseWifi(Boolean wifi) {
        if (wifi == null) {
            return;
        }
        this.useWifi = wifi;
    }

    public final void setUseGps(Boolean v) {
        if (v == null) {
            return;
        }
        this.useGps = v;
    }

    public final void setUseCompass(Boolean v) {
        if (v == null) {
            return;
        }
        this.useCompass = v;
    }

    public final void setUseGyro(Boolean v) {
        if (v == null) {
            return;
        }
        this.useGyro = v;
    }

    public final void setMotionMode(MotionMode v) {
        if (v == null) {
            return;
        }
        MotionMode value;
        // The two deprecated visual-odometry modes are stored as BY_FOOT, so getMotionMode never
        // returns them from this setter.
        if (v.equals(MotionMode.BY_FOOT_VISUAL_ODOMETRY) || v.equals(MotionMode.VEHICLE_VISUAL_ODOMETRY)) {
            value = MotionMode.BY_FOOT;
        } else {
            value = v;
        }

        this.motionMode = value;
    }

    public final void setIgnoreWifiThrottling(Boolean v) {
        if (v == null) {
            return;
        }
        this.ignoreWifiThrottling = v;
    }


    /**
     * The builder's list goes through ListCopier before it is stored.
     */
    public final void setBeaconFilters(List<BeaconFilter> v) {
        this.beaconFilters = ListCopier.copy(v);
    }

    public final void setForegroundServiceNotification(Notification v) {
        if (v == null) {
            return;
        }
        this.foregroundServiceNotification = v;
    }


    public final void setUseDeadReckoning(Boolean v) {
        if (v == null) {
            return;
        }
        this.useDeadReckoning = v;
    }

    public final void setUseForegroundService(Boolean v) {
        if (v == null) {
            return;
        }
        this.useForegroundService = v;
    }

    public final void setOutdoorLocationOptions(OutdoorLocationOptions v) {
        if (v == null) {
            return;
        }
        this.outdoorLocationOptions = v;
    }


    /**
     * This stores the value as given. The no-building rule applies only when building from a
     * Builder.
     */
    public final void setUseGlobalLocationFlag(Boolean v) {
        if (v == null) {
            return;
        }
        this.useGlobalLocation = v;
    }


    public final void setSmallestDisplacement(Float v) {
        if (v == null) {
            return;
        }
        // Negative displacements are ignored
        if (v < 0) {
            String logMsg = "setSmallestDisplacement: smallestDisplacement is less than 0m, using " + this.smallestDisplacement;
            return;
        }
        this.smallestDisplacement = v;
    }

    public final void setUseBatterySaver(Boolean v) {
        if (v == null) {
            return;
        }
        this.useBatterySaver = v;
    }

    public final void setAutoEnableBleDuringPositioning(Boolean v) {
        if (v == null) {
            return;
        }
        this.autoEnableBleDuringPositioning = v;
    }

    public final void setRealtimeUpdateInterval(RealtimeUpdateInterval v) {
        if (v == null) {
            return;
        }
        this.realtimeUpdateInterval = v;
    }

    public final void setRouteAdjustment(RouteAdjustment v) {
        if (v == null) {
            return;
        }
        this.routeAdjustment = v;
    }

    public final void setAvoidDoze(Boolean v) {
        if (v == null) {
            return;
        }
        this.avoidDoze = v;
    }

    public final void setUseLocationsCache(Boolean v) {
        if (v == null) {
            return;
        }
        this.useLocationsCache = v;
    }

    public final void setUseBarometer(Boolean v) {
        if (v == null) {
            return;
        }
        this.useBarometer = v;
    }

    public final void setLocationDelimitedByRoute(Boolean v) {
        // Unlike the other setters, this one and the two route setters below store null as well.
        this.isLocationDelimitedByRoute = v;
    }

    public final void setRouteId(Integer v) {
        this.routeId = v;
    }

    public final void setRoutePoints(List<Point> v) {
        this.routePoints = v;
    }

    public final void setPreloadInfo(Boolean v) {
        if (v == null) {
            return;
        }
        this.preloadInfo = v;
    }

    /**
     * The ordinal is parcelled, so new constants belong at the end.
     */
    public enum MotionMode {
        BY_FOOT,
        BY_CAR,
        RADIOMAX,
        @Deprecated BY_FOOT_VISUAL_ODOMETRY,
        @Deprecated VEHICLE_VISUAL_ODOMETRY
    }

    /**
     * Selects the indoor location provider you want to use
     */
    public enum IndoorProvider {
        /**
         * @deprecated use INPHONE
         */
        @Deprecated
        HYBRID,
        /**
         * @deprecated use INPHONE
         */
        @Deprecated
        CLOUD,
        /**
         * Use the phone to obtain a consistent position, even where the
         * internet connection is not good enough, or the support does not work at all.
         */
        INPHONE,
        /**
         * @deprecated use INPHONE
         */
        @Deprecated
        SUPPORT


    }

    /**
     * The ordinal is parcelled, so new constants belong at the end. Each constant carries its
     * period in milliseconds.
     */
    public enum RealtimeUpdateInterval {
        /**
         * The SDK will send you a real time location update as often as possible.
         */
        REALTIME(1000),
        /**
         * The SDK will send you a location update every 5 seconds.
         */
        FAST(5000),
        /**
         * The SDK will send you a location update every 15 seconds.
         */
        NORMAL(15000),
        /**
         * The SDK will send you a location update every 25 seconds.
         */
        SLOW(25000),
        /**
         * The SDK will send you a location update every 30 minutes. High performance for battery saving.
         */
        BATTERY_SAVER(30 * 60 * 1000),
        /**
         * The SDK will not notify location updates as soon as it leaves background state.
         * Being on foreground, the application will still receive low frecuency positions, as stated in BATTERY_SAVER.
         * When the application enters background, SDK will unregister wifi & ble scanners, gps, etc. and
         * will only be awaken when a geofence region is crossed i.e. CEIL change has been detected, and will notify current position
         */
        NEVER(0);

        /**
         * 0 for NEVER, which means no periodic updates rather than an interval of zero.
         */
        public final int interval;

        RealtimeUpdateInterval(int interval) {
            this.interval = interval;
        }

        public int getInterval() {
            return interval;
        }
    }


    @Override
    public String toString() {
        return "LocationRequest{" +
                "buildingIdentifier='" + buildingIdentifier + '\'' +
                ", interval=" + interval +
                ", indoorProvider=" + indoorProvider +
                ", useBle=" + useBle +
                ", useWifi=" + useWifi +
                ", useCompass=" + useCompass +
                ", useGyro=" + useGyro +
                ", useGps=" + useGps +
                ", motionMode=" + motionMode +
                ", useDeadReckoning=" + useDeadReckoning +
                ", useForegroundService=" + useForegroundService +
                ", beaconFilters=" + beaconFilters +
                ", smallestDisplacement=" + smallestDisplacement +
                ", realtimeUpdateInterval=" + realtimeUpdateInterval +
                ", foregroundServiceNotification=" + foregroundServiceNotification +
                ", outdoorLocationOptions=" + outdoorLocationOptions +
                ", useBatterySaver=" + useBatterySaver +
                ", useGlobalLocation=" + useGlobalLocation +
                ", autoEnableBleDuringPositioning=" + autoEnableBleDuringPositioning +
                ", useBarometer=" + useBarometer +
                ", isLocationDelimitedByRoute: " + isLocationDelimitedByRoute +
                ", routeId: " + routeId +
                ", routePoints: " + routePoints +
                ", ignoreWifiThrottling=" + ignoreWifiThrottling +
                ", preloadInfo=" + preloadInfo +
                ", useLocationsCache=" + useLocationsCache +
                ", avoidDoze=" + avoidDoze +
                ", routeAdjustment=" + routeAdjustment +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationRequest that = (LocationRequest) o;

        if (!Objects.equals(interval, that.interval)) return false;
        if (indoorProvider != that.indoorProvider) return false;
        if (useBle != that.useBle) return false;
        if (useWifi != that.useWifi) return false;
        if (useCompass != that.useCompass) return false;
        if (useGyro != that.useGyro) return false;
        if (useGps != that.useGps) return false;
        if (motionMode != that.motionMode) return false;
        if (useDeadReckoning != that.useDeadReckoning) return false;
        if (useBatterySaver != that.useBatterySaver) return false;
        if (!Objects.equals(smallestDisplacement, that.smallestDisplacement))
            return false;

        if (useForegroundService != that.useForegroundService)
            return false;
        if (buildingIdentifier != null ? !buildingIdentifier.equals(that.buildingIdentifier) : that.buildingIdentifier != null)
            return false;
        if (beaconFilters != null ? !beaconFilters.equals(that.beaconFilters) : that.beaconFilters != null)
            return false;
        // Notifications are compared only by presence. Two requests with different non-null
        // notifications still count as equal on this field.
        if ((foregroundServiceNotification != null && that.foregroundServiceNotification == null) ||
                (foregroundServiceNotification == null && that.foregroundServiceNotification != null))
            return false;

        if (realtimeUpdateInterval != that.realtimeUpdateInterval)
            return false;

        if (autoEnableBleDuringPositioning != that.autoEnableBleDuringPositioning)
            return false;

        if (useBarometer != that.useBarometer)
            return false;
        if (useGlobalLocation != that.useGlobalLocation)
            return false;
        if (isLocationDelimitedByRoute != that.isLocationDelimitedByRoute)
            return false;
        if (ignoreWifiThrottling != that.ignoreWifiThrottling)
            return false;
        if (preloadInfo != that.preloadInfo)
            return false;
        if (avoidDoze != that.avoidDoze)
            return false;
        if (useLocationsCache != that.useLocationsCache)
            return false;
        if (routeAdjustment != null ? !routeAdjustment.equals(that.routeAdjustment) : that.routeAdjustment != null)
            return false;
        return outdoorLocationOptions != null ? outdoorLocationOptions.equals(that.outdoorLocationOptions) : that.outdoorLocationOptions == null;

    }

    @Override
    public int hashCode() {
        int result = buildingIdentifier != null ? buildingIdentifier.hashCode() : 0;
        result = 31 * result + (interval != null ? interval : DEFAULT_INTERVAL);
        result = 31 * result + (indoorProvider != null ? indoorProvider.hashCode() : 0);
        result = 31 * result + (Boolean.TRUE.equals(useBle) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useWifi) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useCompass) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useGyro) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useGps) ? 1 : 0);
        result = 31 * result + (motionMode != null ? motionMode.hashCode() : 0);
        result = 31 * result + (Boolean.TRUE.equals(useDeadReckoning) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useForegroundService) ? 1 : 0);
        result = 31 * result + (beaconFilters != null ? beaconFilters.hashCode() : 0);
        // Both 0.0f and -0.0f contribute 0, since -0.0f != 0.0f is false. Any other value uses its
        // float bit pattern.
        result = 31 * result + (smallestDisplacement != null && smallestDisplacement != 0.0f ? Float.floatToIntBits(smallestDisplacement) : 0);
        result = 31 * result + (foregroundServiceNotification != null ? foregroundServiceNotification.hashCode() : 0);
        result = 31 * result + (outdoorLocationOptions != null ? outdoorLocationOptions.hashCode() : 0);
        result = 31 * result + (Boolean.TRUE.equals(useBatterySaver) ? 1 : 0);
        result = 31 * result + (realtimeUpdateInterval != null ? realtimeUpdateInterval.hashCode() : 0);
        result = 31 * result + (Boolean.TRUE.equals(useGlobalLocation) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(autoEnableBleDuringPositioning) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useBarometer) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(isLocationDelimitedByRoute) ? 1 : 0);
        result = 31 * result + (interval != null ? interval : DEFAULT_INTERVAL);
        result = 31 * result + (Boolean.TRUE.equals(ignoreWifiThrottling) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(preloadInfo) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(avoidDoze) ? 1 : 0);
        result = 31 * result + (Boolean.TRUE.equals(useLocationsCache) ? 1 : 0);
        result = 31 * result + (routeAdjustment != null ? routeAdjustment.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // The request holds no file descriptors of its own to report.
        return 0;
    }

    /**
     * The write order here must match the read order in LocationRequest(Parcel) field for field.
     * Any field added, removed or reordered has to change in both places, or every later field
     * reads the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingIdentifier);
        dest.writeInt(this.interval != null ? this.interval : DEFAULT_INTERVAL);
        // Enums travel as their ordinal, with -1 for null. Reordering or inserting constants in
        // IndoorProvider, MotionMode or RealtimeUpdateInterval changes what already-written
        // parcels decode to.
        dest.writeInt(this.indoorProvider == null ? -1 : this.indoorProvider.ordinal());
        dest.writeByte(Boolean.TRUE.equals(this.useBle) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useWifi) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useCompass) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useGyro) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useGps) ? (byte) 1 : (byte) 0);
        dest.writeInt(this.motionMode == null ? -1 : this.motionMode.ordinal());
        dest.writeByte(Boolean.TRUE.equals(this.useDeadReckoning) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useForegroundService) ? (byte) 1 : (byte) 0);
        dest.writeList(this.beaconFilters);
        dest.writeParcelable(this.foregroundServiceNotification, flags);
        dest.writeParcelable(this.outdoorLocationOptions, flags);
        dest.writeByte(Boolean.TRUE.equals(this.useBatterySaver) ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.smallestDisplacement != null ? this.smallestDisplacement : DEFAULT_SMALLEST_DISPLACEMENT);
        dest.writeInt(this.realtimeUpdateInterval == null ? -1 : this.realtimeUpdateInterval.ordinal());
        dest.writeByte(Boolean.TRUE.equals(this.useGlobalLocation) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.autoEnableBleDuringPositioning) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useBarometer) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.ignoreWifiThrottling) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.preloadInfo) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.avoidDoze) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.useLocationsCache) ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.routeAdjustment, flags);
    }

    /**
     * Used by Parcel to rebuild requests through LocationRequest(Parcel).
     */
    public static final Creator<LocationRequest> CREATOR = new Creator<LocationRequest>() {
        @Override
        public LocationRequest createFromParcel(Parcel source) {
            return new LocationRequest(source);
        }

        @Override
        public LocationRequest[] newArray(int size) {
            return new LocationRequest[size];
        }
    };

    /**
     * Builder
     */
    public static final class Builder {
        public String buildingIdentifier;
        public Integer interval;
        public IndoorProvider indoorProvider;
        public Boolean useBle;
        public Boolean useWifi;
        public Boolean useGps;
        public Boolean useCompass;
        public Boolean useGyro;
        public MotionMode motionMode;
        public Boolean useDeadReckoning;
        public Boolean useForegroundService;
        public Notification foregroundServiceNotification;
        public OutdoorLocationOptions outdoorLocationOptions;
        public List<BeaconFilter> beaconFilters;
        public Boolean useBatterySaver;
        public Float smallestDisplacement;
        public RealtimeUpdateInterval realtimeUpdateInterval;
        public Boolean useGlobalLocation;
        public Boolean autoEnableBleDuringPositioning;
        public Boolean useBarometer;
        public Boolean ignoreWifiThrottling;
        /**
         * These three fields are primitives or pre-filled, so a build always passes concrete
         * values. The route setters never see null from this path.
         */
        public boolean locationDelimitedByRoute = false;
        public int routeId = 0;
        public List<Point> routePoints = new ArrayList<>();
        public Boolean preloadInfo;
        public Boolean useLocationsCache;
        public Boolean avoidDoze;
        public RouteAdjustment routeAdjustment;

        /**
         * Only the filter list is created here, so the add methods can append to it. Every other
         * object field starts null and is skipped by the request setters.
         */
        public Builder() {
            this.beaconFilters = new ArrayList<>();
        }

        /**
         * The copy keeps null for any flag the original never set, so the built request also
         * leaves it null.
         */
        public Builder(LocationRequest original) {
            this.buildingIdentifier = original.getBuildingIdentifier();
            this.interval = original.getInterval();
            this.indoorProvider = original.getIndoorProvider();
            this.useBle = original.useBle();
            this.useWifi = original.useWifi();
            this.useGps = original.useGps();
            this.useCompass = original.useCompass();
            this.useGyro = original.useGyro();
            this.motionMode = original.getMotionMode();
            this.useDeadReckoning = original.useDeadReckoning();
            this.useForegroundService = original.useForegroundService();
            // The notification is cloned, so changes to the builder's copy do not reach the
            // original request.
            this.foregroundServiceNotification = original.getForegroundServiceNotification() != null ? original.getForegroundServiceNotification().clone() : null;
            // Outdoor options and routeAdjustment are shared by reference with the original, not
            // copied.
            this.outdoorLocationOptions = original.getOutdoorLocationOptions();


            // Each filter is rebuilt through BeaconFilter.Builder, so the new builder holds its
            // own instances. The original's filter list must be non-null, or the for-each throws.
            List<BeaconFilter> beaconFilterss = new ArrayList<>();
            for (BeaconFilter filter : original.getBeaconFilters()) {
                BeaconFilter.Builder filterBuilder = new BeaconFilter.Builder(filter);
                beaconFilterss.add(filterBuilder.build());
            }
            this.beaconFilters = beaconFilterss;

            this.useBatterySaver = original.useBatterySaver();
            this.smallestDisplacement = original.getSmallestDisplacement();
            this.realtimeUpdateInterval = original.getRealtimeUpdateInterval();
            this.useGlobalLocation = original.useGlobalLocation();
            this.autoEnableBleDuringPositioning = original.autoEnableBleDuringPositioning();
            this.useBarometer = original.useBarometer();
            this.ignoreWifiThrottling = original.isIgnoreWifiThrottling();
            this.preloadInfo = original.isPreloadInfo();
            // The original's flag is unboxed into the primitive field, so a null value there
            // throws.
            this.locationDelimitedByRoute = original.isLocationDelimitedByRoute();
            this.routeId = original.getRouteId();
            this.useLocationsCache = original.useLocationsCache();
            this.avoidDoze = original.avoidDoze();
            this.routeAdjustment = original.getRouteAdjustment();

            // Each point is recreated from its building id, floor id and both coordinates, so the
            // builder does not share Point instances with the original.
            List<Point> routePoints = new ArrayList<>();
            for (Point point : original.getRoutePoints()) {
                routePoints.add(new Point(point.getBuildingIdentifier(), point.getFloorIdentifier(), point.getCoordinate(), point.getCartesianCoordinate()));
            }
            this.routePoints = routePoints;
        }

        public static MotionMode motionModeOf(Builder builder) {
            return builder.motionMode;
        }

        public static Boolean useForegroundServiceOf(Builder builder) {
            return builder.useForegroundService;
        }

        public static String buildingIdentifierOf(Builder builder) {
            return builder.buildingIdentifier;
        }

        public static Integer intervalOf(Builder builder) {
            return builder.interval;
        }

        public static Boolean useDeadReckoningOf(Builder builder) {
            return builder.useDeadReckoning;
        }

        public static Notification foregroundServiceNotificationOf(Builder builder) {
            return builder.foregroundServiceNotification;
        }

        public static OutdoorLocationOptions outdoorLocationOptionsOf(Builder builder) {
            return builder.outdoorLocationOptions;
        }

        public static List beaconFiltersOf(Builder builder) {
            return builder.beaconFilters;
        }

        public static Boolean useBatterySaverOf(Builder builder) {
            return builder.useBatterySaver;
        }

        public static Float smallestDisplacementOf(Builder builder) {
            return builder.smallestDisplacement;
        }

        public static RealtimeUpdateInterval realtimeUpdateIntervalOf(Builder builder) {
            return builder.realtimeUpdateInterval;
        }

        public static Boolean avoidDozeOf(Builder builder) {
            return builder.avoidDoze;
        }

        public static Boolean useGlobalLocationOf(Builder builder) {
            return builder.useGlobalLocation;
        }

        public static Boolean autoEnableBleDuringPositioningOf(Builder builder) {
            return builder.autoEnableBleDuringPositioning;
        }

        public static IndoorProvider indoorProviderOf(Builder builder) {
            return builder.indoorProvider;
        }

        public static Boolean useBarometerOf(Builder builder) {
            return builder.useBarometer;
        }

        public static Boolean ignoreWifiThrottlingOf(Builder builder) {
            return builder.ignoreWifiThrottling;
        }

        public static Boolean preloadInfoOf(Builder builder) {
            return builder.preloadInfo;
        }

        /**
         * The primitive is boxed on the way into setLocationDelimitedByRoute, so the request
         * always receives a value.
         */
        public static boolean locationDelimitedByRouteOf(Builder builder) {
            return builder.locationDelimitedByRoute;
        }

        public static int routeIdOf(Builder builder) {
            return builder.routeId;
        }

        /**
         * This returns the builder's live list, which the request stores without copying.
         */
        public static List routePointsOf(Builder builder) {
            return builder.routePoints;
        }

        public static Boolean useLocationsCacheOf(Builder builder) {
            return builder.useLocationsCache;
        }

        public static RouteAdjustment routeAdjustmentOf(Builder builder) {
            return builder.routeAdjustment;
        }

        public static Boolean useBleOf(Builder builder) {
            return builder.useBle;
        }

        public static Boolean useWifiOf(Builder builder) {
            return builder.useWifi;
        }

        public static Boolean useGpsOf(Builder builder) {
            return builder.useGps;
        }

        public static Boolean useCompassOf(Builder builder) {
            return builder.useCompass;
        }

        public static Boolean useGyroOf(Builder builder) {
            return builder.useGyro;
        }

        /**
         * Set the buildingIdentifier, see {@link es.zaltaren.sdk.model.cartography.Building#getIdentifier()}.
         *
         * @param v identifier
         * @return this builder
         */
        public Builder buildingIdentifier(String v) {
            this.buildingIdentifier = v;
            return this;
        }

        /**
         * Use the ble sensors to obtain a position
         *
         * @param value
         * @return
         */
        public Builder useBle(boolean value) {
            this.useBle = value;
            return this;
        }

        /**
         * Use the wifi sensors to obtain a position. <b>CAREFUL:</b> when the wifi sensors are active, the scans take some time (~19 sec). If the scans are not fast enough, you may not receive the values at the same time, and fusion won't be so perfect.
         *
         * @param value
         * @return
         */
        public Builder useWifi(boolean value) {
            this.useWifi = value;
            return this;
        }

        /**
         * it is mandatory to have useGps set "true" in order to get actual GPS
         *
         * @param value
         * @return
         */
        public Builder useGps(boolean value) {
            this.useGps = value;
            return this;
        }

        /**
         * Use the compass sensors to obtain a position
         *
         * @param value
         * @return
         */
        public Builder useCompass(boolean value) {
            this.useCompass = value;
            return this;
        }

        /**
         * Use the gyro sensors to obtain a position
         *
         * @param value
         * @return
         */
        public Builder useGyro(boolean value) {
            this.useGyro = value;
            return this;
        }

        public Builder motionMode(MotionMode motionMode) {
            this.motionMode = motionMode;
            return this;
        }

        /**
         * Use the deadReckoning algorithm instead of the Zaltaren Real Time Positioning
         *
         * @param value
         * @return
         */
        public Builder useDeadReckoning(boolean value) {
            this.useDeadReckoning = value;
            return this;
        }

        /**
         * Indicates if it will be needed to put the location service in background.
         *
         * @param value
         * @return
         */
        public Builder useForegroundService(boolean value) {
            this.useForegroundService = value;
            return this;
        }

        /**
         * Configuration options for the outdoor location.
         *
         * @param option
         * @return
         */
        public Builder outdoorLocationOptions(OutdoorLocationOptions option) {
            this.outdoorLocationOptions = option;
            return this;
        }

        /**
         * Add a filter for beacons
         *
         * @param beaconFilter to add
         * @return
         */
        public Builder addBeaconFilter(BeaconFilter beaconFilter) {
            // The list starts empty in both constructors, so adding works before any other call.
            this.beaconFilters.add(beaconFilter);
            return this;
        }

        /**
         * Add a list of beacon filters to the actual list.
         *
         * @param beaconFiltersList list with the filters to add
         * @return this builder to continue adding methods.
         */
        public Builder addBeaconFilters(List<BeaconFilter> beaconFiltersList) {
            // This appends to existing filters rather than replacing them. A null list argument
            // throws.
            this.beaconFilters.addAll(beaconFiltersList);
            return this;
        }

        /**
         * Defines the differmence the sdk will take into account to notify gps updates
         *
         * @param smallestDisplacement
         * @return
         */
        public Builder smallestDisplacement(float smallestDisplacement) {
            this.smallestDisplacement = smallestDisplacement;
            return this;
        }

        /**
         * Defines the time interval in ms. for location updates
         *
         * @param interval in ms
         * @return
         */
        public Builder interval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Allows to use a service with an associated notification in order
         * to make SDK work while the app is in background.
         *
         * @param notification the notifiaction for the foreground service.
         * @return this builder to continue adding methods.
         */
        public Builder foregroundServiceNotification(Notification notification) {
            this.foregroundServiceNotification = notification;
            return this;
        }

        /**
         * Lets the SDK enter the battery saving mode if needed.
         *
         * @param useBatterySaver flag to indicate battery saving mode.
         * @return this builder to continue adding methods.
         */
        public Builder useBatterySaver(Boolean useBatterySaver) {
            this.useBatterySaver = useBatterySaver;
            return this;
        }

        /**
         * When useGlobalLocation is enabled, SDK will automatically enable/disable BLE and WiFi status according to inside/outside positioning in order to save battery.
         *
         * @return this builder to continue adding methods.
         */
        public Builder autoEnableBleDuringPositioning(Boolean autoEnableBleDuringPositioning) {
            this.autoEnableBleDuringPositioning = autoEnableBleDuringPositioning;
            return this;
        }

        /**
         * Defines the use of the underlying technology. Only INPHONE is used, whatever provider is given.
         * See the {@link es.zaltaren.sdk.location.LocationRequest.IndoorProvider}
         *
         * @param provider one of the available indoor providers
         * @return this builder to continue adding methods.
         */
        public Builder indoorProvider(IndoorProvider provider) {
            // The argument is ignored. The builder always records INPHONE, whatever provider is
            // passed, null included.
            this.indoorProvider = IndoorProvider.INPHONE;
            return this;
        }

        /**
         * Allows to use barometer.
         *
         * @param useBarometer to enable barometer.
         * @return this builder to continue adding methods.
         */
        public Builder useBarometer(boolean useBarometer) {
            this.useBarometer = useBarometer;
            return this;
        }

        /**
         * If true, SDK will ignore the default android API Wifi Scan limitations for wifi sensor. This is not available for android OS 9 when app is in background
         *
         * @return this builder to continue adding methods.
         */
        public Builder ignoreWifiThrottling(boolean ignoreWifiThrottling) {
            this.ignoreWifiThrottling = ignoreWifiThrottling;
            return this;
        }

        /**
         * If being true, SDK will ask to Zaltaren API the information for the current floor
         *
         * @return this builder to continue adding methods.
         */
        public Builder preloadInfo(boolean preloadInfo) {
            this.preloadInfo = preloadInfo;
            return this;
        }

        /**
         * Use realtimeUpdateInterval to set the maximum update interval. See {@link RealtimeUpdateInterval}.
         *
         * @return this builder to continue adding methods.
         */
        public Builder realtimeUpdateInterval(RealtimeUpdateInterval realtimeUpdateInterval) {
            this.realtimeUpdateInterval = realtimeUpdateInterval;
            return this;
        }

        /**
         * Set the locationDelimitedByRoute
         *
         * @param locationDelimitedByRoute If true, location will be filtered by route
         * @return this builder to continue adding methods
         */
        public Builder locationDelimitedByRoute(boolean locationDelimitedByRoute) {
            this.locationDelimitedByRoute = locationDelimitedByRoute;
            return this;
        }

        /**
         * Set the routeId
         *
         * @param routeId the id of the route
         * @return this builder to continue adding methods
         */
        public Builder routeId(int routeId) {
            this.routeId = routeId;
            return this;
        }

        /**
         * Set the routePoints
         *
         * @param routePoints the points that define the route
         * @return this builder to continue adding methods
         */
        public Builder addRoutePoints(List<Point> routePoints) {
            // This appends, so calling it twice concatenates both lists. The list is handed by
            // reference to each request built afterwards, so later additions reach those requests
            // too.
            this.routePoints.addAll(routePoints);
            return this;
        }

        /**
         * If true, SDK will preload the locations text cache into disk to retrieve them in the application
         */
        public Builder useLocationsCache(Boolean useLocationsCache) {
            this.useLocationsCache = useLocationsCache;
            return this;
        }

        /**
         * If true, SDK will avoid the Doze.
         *
         * @return this builder to continue adding methods
         */
        public Builder avoidDoze(Boolean avoidDoze) {
            this.avoidDoze = avoidDoze;
            return this;
        }

        /**
         * RouteAdjustment applied when calculating the LocationRequest.
         *
         * @return this builder to continue adding methods.
         */
        public Builder routeAdjustment(RouteAdjustment option) {
            this.routeAdjustment = option;
            return this;
        }

        /**
         * Configure the final LocationRequest
         *
         * @return resulting locationRequest.
         */
        public LocationRequest build() {
            // Each call creates a new request. The builder's route point list is shared with every
            // request it produces.
            return new LocationRequest(this);
        }
    }
}
