package es.zaltaren.sdk.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService

/**
 * What the SDK's parts share, set by ZaltarenSdk.init: the app context, the worker executor, the
 * repository and caches, the positioning's parts, the event bus, the debug options and the app's
 * identity for the User-Agent header.
 */
object SdkState {

    lateinit var context: Context

    lateinit var executor: ExecutorService

    lateinit var dataRepository: DataRepository

    lateinit var clearableCache: ClearableCache

    lateinit var preferenceStore: PreferenceStore

    lateinit var broadcaster: InternalBroadcaster

    lateinit var locationStream: ThreadedLocationSource

    lateinit var wifiStateMonitor: WifiStateMonitor

    lateinit var positionSource: PositionSource

    lateinit var session: DeviceSession

    lateinit var positioningEngine: PositioningEngine

    lateinit var locationManager: LocationManagerImpl

    lateinit var engineConfig: EngineConfig

    lateinit var zaltarenCache: ZaltarenCache

    lateinit var statsCollector: StatsCollector

    lateinit var settingsStore: SettingsStore

    /**
     * The SDK's events (the prefetch's).
     */
    @JvmField
    val bus = EventBus()

    /**
     * "label/package/versionName/versionCode" of the app, for the User-Agent header.
     */
    @JvmField
    var userAgentName: String = ""

    @JvmField
    val internalOptions = InternalOptions()

    private val modelAps = ModelApsDao()

    /**
     * The access points of the buildings, for the building detection.
     */
    @JvmStatic
    fun modelApsDao(): ModelApsDao = modelAps

    val mainHandler: Handler
        get() = Handler(Looper.getMainLooper())

    /**
     * Points every dashboard request at the given base URL.
     */
    @JvmStatic
    fun setBaseUrl(url: String) {
        ApiEndpoints.dashboard.path = ApiEndpoints.dashboard.trimTrailingSlash(url)
    }

    /**
     * The account or its language changed: what the session knew of the old one is dropped.
     */
    @JvmStatic
    fun refresh() {
        dataRepository.apiClient.session.clear()
    }

    /**
     * Called once the dashboard URL changed: the session was with the other dashboard.
     */
    @JvmStatic
    fun onDashboardURLChanged(url: String) {
        dataRepository.apiClient.session.clear()
    }
}
