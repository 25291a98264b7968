/*
 * Process-wide entry point that builds the SDK object graph once and hands out its managers. init
 * wires caches, a single-thread executor, the data repository, positioning, calibration and
 * communication parts, publishing many of them through SdkState and the ZaltarenDataManager and
 * ZaltarenLogin holders, then applies manifest API credentials and posts a startup task if an
 * account is present. Each manager accessor goes through requireManager, which throws until init
 * has run and an email account exists; locationManager is the exception when a simulated manager
 * is set. isInitialized needs every manager field, the configuration and the context to be
 * non-null.
 */
package es.zaltaren.sdk

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.calibration.CalibrationManager
import es.zaltaren.sdk.communication.CommunicationManager
import es.zaltaren.sdk.communication.HttpRequestExecutor
import es.zaltaren.sdk.directions.DirectionsManager
import es.zaltaren.sdk.internal.ApiClientHolder
import es.zaltaren.sdk.internal.ApiCredentials
import es.zaltaren.sdk.internal.ApiRepository
import es.zaltaren.sdk.internal.BasicScanProcessor
import es.zaltaren.sdk.internal.BeaconProcessor
import es.zaltaren.sdk.internal.CalibrationEngine
import es.zaltaren.sdk.internal.ClearableCache
import es.zaltaren.sdk.internal.CommunicationManagerImpl
import es.zaltaren.sdk.internal.CredentialsStore
import es.zaltaren.sdk.internal.DataRepository
import es.zaltaren.sdk.internal.DataSyncTask
import es.zaltaren.sdk.internal.DeviceIdProvider
import es.zaltaren.sdk.internal.DeviceInfoProvider
import es.zaltaren.sdk.internal.DeviceSession
import es.zaltaren.sdk.internal.DirectionsEngine
import es.zaltaren.sdk.internal.EngineConfig
import es.zaltaren.sdk.internal.EventBuilder
import es.zaltaren.sdk.internal.EventSender
import es.zaltaren.sdk.internal.HandlerBridge
import es.zaltaren.sdk.internal.InternalBroadcaster
import es.zaltaren.sdk.internal.LocalCache
import es.zaltaren.sdk.internal.LocalStorage
import es.zaltaren.sdk.internal.LocationManagerImpl
import es.zaltaren.sdk.internal.LocationProvider
import es.zaltaren.sdk.internal.LocationUploader
import es.zaltaren.sdk.internal.MainThreadPoster
import es.zaltaren.sdk.internal.NoopLogger
import es.zaltaren.sdk.internal.ObserverList
import es.zaltaren.sdk.internal.PositionSource
import es.zaltaren.sdk.internal.PositionSourceMonitor
import es.zaltaren.sdk.internal.PositioningEngine
import es.zaltaren.sdk.internal.PreferenceStore
import es.zaltaren.sdk.internal.ProcessorChain
import es.zaltaren.sdk.internal.RealtimeBridge
import es.zaltaren.sdk.internal.RequestQueue
import es.zaltaren.sdk.internal.RouteNavigationManager
import es.zaltaren.sdk.internal.ScanDataSource
import es.zaltaren.sdk.internal.ScanProcessor
import es.zaltaren.sdk.internal.ScanScheduler
import es.zaltaren.sdk.internal.SdkConfig
import es.zaltaren.sdk.internal.SdkState
import es.zaltaren.sdk.internal.SettingsStore
import es.zaltaren.sdk.internal.SignalBuffer
import es.zaltaren.sdk.internal.ZaltarenCache
import es.zaltaren.sdk.internal.sanitizeModel
import es.zaltaren.sdk.internal.StartupTask
import es.zaltaren.sdk.internal.StatsCollector
import es.zaltaren.sdk.internal.ThreadedLocationSource
import es.zaltaren.sdk.internal.TimedCache
import es.zaltaren.sdk.internal.WifiProcessor
import es.zaltaren.sdk.internal.WifiStateMonitor
import es.zaltaren.sdk.internal.WifiStateTracker
import es.zaltaren.sdk.location.LocationManager
import es.zaltaren.sdk.navigation.NavigationManager
import es.zaltaren.sdk.realtime.RealTimeManager
import es.zaltaren.sdk.v1.LegacyOptions
import es.zaltaren.sdk.v1.ZaltarenDataManager
import es.zaltaren.sdk.v1.ZaltarenLogin
import java.util.concurrent.Executors
import org.altbeacon.beacon.Beacon

/**
 * Access point to the Zaltaren SDK functionalities
 */
object ZaltarenSdk {

    /**
     * Manager fields are assigned only in init; all of them must be non-null for isInitialized to
     * be true.
     */
    private var locationManager: LocationManager? = null
    private var directionsManager: DirectionsManager? = null
    private var navigationManager: NavigationManager? = null
    private var realtimeManager: RealTimeManager? = null
    private var calibrationManager: CalibrationManager? = null
    private var communicationManager: CommunicationManager? = null

    /**
     * When non-null, locationManager() returns this instead of the real manager.
     */
    private var simulatedLocationManager: LocationManager? = null

    /**
     * Volatile so a configuration published by init on one thread is visible to other threads
     * calling configuration().
     */
    @Volatile
    private var sdkConfiguration: Configuration? = null
    private var context: Context? = null
    /**
     * Holds 0 until init sets it; the deviceID getter guards on context, not on this value.
     */
    private var deviceId: Long = 0

    /**
     * Initializes the Zaltaren SDK and prepares internal contexts for data management and communications.
     * After initialization the manager objects may be accessed.
     */
    @JvmStatic
    fun init(context: Context) {
        // Once every field checked by isInitialized is set, later calls return here and do
        // nothing, whatever context they pass.
        if (isInitialized) {
            return
        }
        // Only the application context is kept, so a passed Activity is not held by this object or
        // by SdkState.
        val appContext = context.applicationContext
        this.context = appContext
        deviceId = DeviceIdProvider.getDeviceId(appContext)

        // Application label, package name and version, restricted to a safe set of characters
        var appIdentifier = ""
        try {
            val packageManager = appContext.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(appContext.packageName, 0)
            val label = packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(appContext.packageName, 0)
            ).toString()
            // Example: label "My App!", package a.b, versionName 1.0 and versionCode 3 format to
            // "My App!/a.b/1.0/3", and the filter drops the "!" to give "My App/a.b/1.0/3". Any
            // exception in the lookup leaves the identifier as initialized above.
            appIdentifier = String.format(
                "%s/%s/%s/%s",
                label,
                appContext.packageName,
                packageInfo.versionName,
                packageInfo.versionCode
            ).replace(Regex("[^A-Za-z0-9-/_. ]+"), "")
        } catch (e: Exception) {
        }
        SdkState.userAgentName = appIdentifier

        val credentialsStore = CredentialsStore()
        val httpExecutor = HttpRequestExecutor(credentialsStore)

        val clearableCache = ClearableCache(appContext)
        val localCache = LocalCache()
        // The local cache is added to clearableCache.caches; this same clearableCache instance is
        // then passed to the engine config, the repository, the communication manager and the
        // configuration.
        clearableCache.caches.add(localCache)
        val engineConfig = EngineConfig(clearableCache)
        val dataRepository = DataRepository(appContext, credentialsStore, httpExecutor, clearableCache, ObserverList(), ObserverList())

        SdkState.context = appContext
        // A fixed pool of one thread runs submitted tasks one at a time in submission order. It
        // must be assigned before the ThreadedLocationSource below, whose LocationUploader reads
        // SdkState.executor.
        SdkState.executor = Executors.newFixedThreadPool(1)
        SdkState.setBaseUrl("https://dashboard.zaltaren.com") // Default domain
        SdkState.preferenceStore = PreferenceStore(appContext)
        SdkState.broadcaster = InternalBroadcaster(appContext)
        SdkState.locationStream = ThreadedLocationSource(LocationUploader(dataRepository, SdkState.executor))
        SdkState.dataRepository = dataRepository

        val scanDataSource = ScanDataSource(appContext)

        // Assigned before positionSource, whose PositionSourceMonitor reads
        // SdkState.wifiStateMonitor.
        SdkState.wifiStateMonitor = WifiStateMonitor(appContext, WifiStateTracker())

        val sdkConfig = SdkConfig.instance
        SdkState.positionSource = PositionSource(appContext, sdkConfig, PositionSourceMonitor(SdkState.wifiStateMonitor, sdkConfig))
        // Reading deviceID here works only because context was assigned above; before that the
        // getter throws.
        SdkState.session = DeviceSession(deviceID)

        // The same scanDataSource is shared by the positioning engine and the Wi-Fi and beacon
        // processors added below.
        val positioningEngine = PositioningEngine(appContext, dataRepository, sdkConfig, scanDataSource, LegacyOptions())
        SdkState.positioningEngine = positioningEngine

        val locationProvider = LocationProvider(appContext)
        val processorChain = ProcessorChain()
        processorChain.processors.addAll(arrayOf<ScanProcessor>(
            BasicScanProcessor(),
            WifiProcessor(scanDataSource),
            BeaconProcessor(scanDataSource),
        ))
        val eventBuilder = EventBuilder()
        eventBuilder.context = appContext
        eventBuilder.localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
        // Stored in SdkState and, below, in the locationManager field, so both refer to one
        // instance.
        SdkState.locationManager = LocationManagerImpl(positioningEngine, EventSender(eventBuilder), SdkState.locationStream, locationProvider, processorChain, appContext)
        SdkState.engineConfig = engineConfig
        SdkState.clearableCache = clearableCache
        SdkState.zaltarenCache = ZaltarenCache(appContext)
        ApiClientHolder.repository = ApiRepository(dataRepository)
        SdkState.statsCollector = StatsCollector()
        SdkState.settingsStore = SettingsStore(appContext)

        val mainThreadPoster = MainThreadPoster()
        // The request queue gets a Handler on the main looper and is reachable only through the
        // RealtimeBridge assigned to realtimeManager.
        val requestQueue = RequestQueue(appContext, Handler(Looper.getMainLooper()), httpExecutor, mainThreadPoster)
        realtimeManager = RealtimeBridge(requestQueue)
        val communicationManagerImpl = CommunicationManagerImpl(appContext, dataRepository, clearableCache)
        this.communicationManager = communicationManagerImpl
        this.locationManager = SdkState.locationManager
        this.directionsManager = DirectionsEngine(dataRepository)
        this.navigationManager = RouteNavigationManager()
        // Must be assigned before configuration() is called below, which otherwise throws.
        sdkConfiguration = Configuration(dataRepository, credentialsStore, clearableCache)

        val localStorage = LocalStorage(appContext)
        // SdkState.dataRepository, read here for HandlerBridge, was assigned earlier in init.
        calibrationManager = CalibrationEngine(
            deviceID,
            sanitizeModel(Build.MODEL),
            DeviceInfoProvider(appContext),
            TimedCache(ArrayList<Beacon>(), DEFAULT_TIMEOUT),
            TimedCache(ArrayList<ScanResult>(), DEFAULT_TIMEOUT),
            localStorage,
            HandlerBridge(SdkState.dataRepository, SdkState.mainHandler),
            ScanScheduler(localStorage, SignalBuffer()),
            NoopLogger.instance,
            sdkConfig
        )

        ZaltarenDataManager.getZaltarenDataManager().initialize(appContext)
        // Locks on the class objects, so these assignments exclude other code synchronized on the
        // same classes.
        synchronized(ZaltarenDataManager::class.java) {
            ZaltarenDataManager.instance.also {
                it.dataRepository = dataRepository
                it.engineConfig = engineConfig
            }
            // The lock covers only the submission; DataSyncTask itself runs later on the executor
            // thread.
            SdkState.executor.execute(DataSyncTask(engineConfig))
        }

        synchronized(ZaltarenLogin::class.java) {
            ZaltarenLogin.dataRepository = dataRepository
        }

        // Runs before the manifest lookup, so manifest API credentials, when found, are applied
        // after this call.
        configuration().setUserPass(" ", " ")

        // Look for credentials on the manifest
        var apiCredentials: ApiCredentials? = null
        try {
            val app = appContext.applicationContext
            // GET_META_DATA is what makes metaData available; with no meta-data, or with either
            // key missing, apiCredentials stays null and no API key is set.
            val ai = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            val metaData = ai.metaData
            if (metaData != null) {
                val apiUser = metaData.getString("es.zaltaren.sdk.API_USER")
                val apiKey = metaData.getString("es.zaltaren.sdk.API_KEY")
                if (apiUser != null && apiKey != null) {
                    apiCredentials = ApiCredentials(apiUser, null, apiKey)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            apiCredentials = null
        }
        // If API credentials found on the manifest, use them
        if (apiCredentials != null) {
            // The non-null assertion holds because sdkConfiguration was assigned earlier in init.
            sdkConfiguration!!.setApiKey(apiCredentials.user, apiCredentials.apiKey)
        }
        // Run the startup task when there is a current account
        val email = sdkConfiguration!!.currentEmailAccount()
        // Null, empty and single-space emails are skipped, so the StartupTask is posted to the
        // communication worker handler only for some other stored value.
        if (email != null && !email.isEmpty() && email != " ") {
            communicationManagerImpl.workerHandler.post(StartupTask(communicationManagerImpl))
        }
    }

    @JvmStatic
    val version: String
        /**
         * The Version of this SDK
         *
         * @return version as String
         */
        get() = "3.5.2"

    @JvmStatic
    fun locationManager(): LocationManager {
        // A simulated manager short-circuits requireManager, so it is returned even before init
        // and without an email account.
        return simulatedLocationManager ?: requireManager(locationManager, "LocationManager")
    }

    /**
     * Overrides Zaltaren SDK's LocationManager with the given one.
     */
    @JvmStatic
    fun setSimulatedLocationManager(simulatedLocationManager: LocationManager?) {
        // Passing null makes locationManager() fall back to the real manager.
        this.simulatedLocationManager = simulatedLocationManager
    }

    /**
     * Returns true if simulated location manager will be used instead of normal location manager
     * @see .setSimulatedLocationManager
     */
    @JvmStatic
    val isUsingSimulatedLocationManager: Boolean
        get() = simulatedLocationManager != null

    /**
     * Returns the Zaltaren [DirectionsManager] object.
     *
     * @return Zaltaren [DirectionsManager] object
     * @throws IllegalStateException if the SDK is not initialized or has no credentials.
     */
    @JvmStatic
    fun directionsManager(): DirectionsManager {
        // Like the other accessors, this throws when init has not run or when no email account is
        // stored.
        return requireManager(directionsManager, "DirectionsManager")
    }

    /**
     * Returns the Zaltaren [NavigationManager] object.
     *
     * @return Zaltaren [NavigationManager] object
     * @throws IllegalStateException if the SDK is not initialized or has no credentials.
     */
    @JvmStatic
    fun navigationManager(): NavigationManager {
        return requireManager(navigationManager, "NavigationManager")
    }

    /**
     * Returns the Zaltaren [RealTimeManager] object.
     *
     * @return Zaltaren [RealTimeManager] object
     * @throws IllegalStateException if the SDK is not initialized or has no credentials.
     */
    @JvmStatic
    fun realtimeManager(): RealTimeManager {
        return requireManager(realtimeManager, "RealtimeManager")
    }

    /**
     * Returns the Zaltaren [CalibrationManager] object.
     *
     * @return Zaltaren [CalibrationManager] object
     * @throws IllegalStateException if the SDK is not initialized or has no credentials.
     */
    @JvmStatic
    fun calibrationManager(): CalibrationManager {
        return requireManager(calibrationManager, "CalibrationManager")
    }

    /**
     * Returns the Zaltaren [CommunicationManager] object.
     *
     * @return Zaltaren [CommunicationManager] object
     * @throws IllegalStateException if the SDK is not initialized or has no credentials.
     */
    @JvmStatic
    fun communicationManager(): CommunicationManager {
        return requireManager(communicationManager, "CommunicationManager")
    }

    @JvmStatic
    fun configuration(): Configuration {
        // Needs only init, not an email account, unlike the manager accessors.
        return sdkConfiguration
            ?: throw IllegalStateException("Zaltaren SDK must be initialized by calling ZaltarenSDK.init(Context)")
    }

    /**
     * Returns the device identifier.
     *
     * @return device identifier
     * @throws IllegalStateException if context is `null`.
     */

    @JvmStatic
    val deviceID: Long
        get() {
            // Guards on context, which init assigns before deviceId, so a read before init throws
            // instead of returning 0.
            if (context == null) {
                throw IllegalStateException("Zaltaren SDK must be initialized by calling ZaltarenSDK.init(Context)")
            }
            return deviceId
        }

    /**
     * Check if sdk has been initialized and managers exist or not
     * @return `true` if managers are not `null`, `false` otherwise.
     */
    @JvmStatic
    val isInitialized: Boolean
        get() = !(locationManager == null || sdkConfiguration == null || calibrationManager == null || communicationManager == null || directionsManager == null || navigationManager == null || realtimeManager == null || context == null)

    /**
     * Sets up an option for debugging purpose.
     */
    @JvmStatic
    fun setDebugOption(key: String?, value: String?) {
        // A later call with the same key replaces the value.
        SdkState.internalOptions.properties[key] = value
    }

    /**
     * Sets up an option for debugging purpose.
     */
    @JvmStatic
    fun setDebugOption(key: String?, value: Boolean) {
        // Stored as the text "true" or "false", in the same map as the String overload.
        SdkState.internalOptions.properties[key] = value.toString()
    }

    /**
     * Checks in order: the manager must have been created by init, then configuration() must
     * report an email account. A missing account throws even when every manager exists, so after
     * init with no stored account each accessor fails with the credentials message.
     */
    private fun <T> requireManager(manager: T?, name: String): T {
        if (manager == null) {
            throw IllegalStateException("Zaltaren SDK must be initialized by calling ZaltarenSDK.init(Context). " + name + " is null")
        }
        if (configuration().currentEmailAccount() == null) {
            throw IllegalStateException("Zaltaren SDK has no credentials")
        }
        return manager
    }

    /**
     * Shared by both TimedCache instances given to the calibration engine.
     */
    private const val DEFAULT_TIMEOUT: Long = 60000
}
