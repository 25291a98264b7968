package es.zaltaren.sdk.internal

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssStatus
import android.os.Looper
import android.provider.Settings
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.communication.CommunicationConfigImpl
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.ExternalLocation
import es.zaltaren.sdk.location.LocationManager
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.location.util.CoordinateConverter
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.model.location.groundtruth.GroundTruthEvent
import es.zaltaren.sdk.utils.Handler
import es.zaltaren.sdk.v1.LegacyOptions
import es.zaltaren.sdk.v1.messages.Messages
import es.zaltaren.sdk.v1.messages.Responses
import es.zaltaren.sdk.v1.nat.NativePedometer
import java.io.File

/**
 * The indoor positioning: for a request, the building with its floors from the dashboard, the
 * device's readings (sensors through [SensorDataCollector], platform fixes, Wi-Fi [scans], beacons)
 * in the [SensorCache], and the [SensorProcessor] that sends them to the engine once a second. The
 * satellites' signals tell whether the user is indoors or outdoors ([IndoorOutdoorClassifier]).
 * Bluetooth off, Wi-Fi scans throttled and the time set by hand are told as statuses at the start,
 * STARTING_POSITIONING once the readings run. The
 * engine's positions come back as locations of the building to the session's callback.
 */
class PositioningEngine(
    @JvmField val context: Context,
    @JvmField val dataRepository: DataRepository,
    @JvmField val config: SdkConfig,
    @JvmField val scans: ScanDataSource,
    @JvmField val legacyOptions: LegacyOptions
) {

    @Volatile
    var processor: SensorProcessor? = null
        private set

    @Volatile
    private var callback: PositioningCallback? = null
    private var state: PositioningState? = null
    private var configured = false
    private var detecting: ((String) -> Unit)? = null
    private var firstFix: android.location.Location? = null
    private var pendingExternal: ExternalLocation? = null
    private var collector: SensorDataCollector? = null
    private var converter: CoordinateConverter? = null
    private val platformLocations: LocationProvider
        get() = SdkState.locationManager.locationProvider
    private val beacons = BleScanDataSource(context)
    private val environment = IndoorOutdoorClassifier()
    private val gnssStatus = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            environment.classify(listOf(SensorWindow((0 until status.satelliteCount).map { SignalReading(status.getCn0DbHz(it)) })))
        }
    }
    private val platformManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val hub = NoopLogger.instance
    private val provider: LocationEngineHolder
        get() = LocationEngineHolder.getInstance(SdkState.engineConfig)

    /**
     * Whether the app gives the locations (addExternalLocation) in place of the platform's fixes.
     */
    private val external: Boolean
        get() = ZaltarenSdk.configuration().useExternalLocaltions

    /**
     * Starts a session of the request: the building is fetched, then the readings and the engine
     * run. An unknown building is reported as BUILDING_NOT_FOUND. A request without a building
     * (global location) runs in the building that the platform's fixes are in or by (within their
     * accuracy), or that a location given from outside is in; until then the user is not in a
     * building. With external locations the platform's fixes are not read.
     */
    @Synchronized
    fun start(request: LocationRequest, sessionId: Long, callback: PositioningCallback) {
        stop()
        this.callback = callback
        val session = SdkState.session
        session.start(request, sessionId)
        SdkConfig.motionMode = request.motionMode ?: SdkConfig.defaultMotionMode
        notifyState(PositioningState.STARTING)
        if (request.useBle() != false && BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            SensorErrorBroadcaster.broadcastStatus(LocationStatus.BLE_NOT_AVAILABLE)
        }
        if (request.useWifi() != false && WifiScanGate.getThrottleStatus(context) == WifiScanGate.ThrottleStatus.ACTIVATED) {
            SensorErrorBroadcaster.broadcastStatus(LocationStatus.WIFI_SCAN_THROTTLED)
        }
        if (Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 1) == 0) {
            SensorErrorBroadcaster.broadcastStatus(LocationStatus.TIME_SETTINGS_MANUAL)
        }

        val buildingId = request.buildingIdentifier
        if (buildingId != null && buildingId != "-1") {
            fetchAndRun(request, buildingId, callback)
            return
        }
        ZaltarenSdk.communicationManager().fetchBuildings(object : Handler<Collection<Building>> {
            override fun onSuccess(buildings: Collection<Building>) {
                synchronized(this@PositioningEngine) {
                    if (this@PositioningEngine.callback !== callback) return
                    detecting = { id -> fetchAndRun(request, id, callback) }
                    notifyState(PositioningState.USER_NOT_IN_BUILDING)
                    if (external) return
                    platformLocations.start((request.interval ?: LocationRequest.DEFAULT_INTERVAL).toLong()) { fix ->
                        val nearest = buildings.minByOrNull { distanceToBuilding(it, fix) }
                        if (nearest != null && distanceToBuilding(nearest, fix) <= fix.accuracy) {
                            detected(nearest.identifier, fix)
                        }
                    }
                }
            }

            override fun onFailure(error: Error) {
                if (this@PositioningEngine.callback === callback) {
                    callback.onError(createLocationError(LocationManager.Code.USER_WITHOUT_BUILDINGS, "No buildings"))
                }
            }
        })
    }

    /**
     * The building of a global session is found: its engine starts, with the reading that found it.
     */
    @Synchronized
    private fun detected(buildingId: String, fix: android.location.Location?) {
        val run = detecting ?: return
        detecting = null
        platformLocations.stop()
        firstFix = fix
        run(buildingId)
    }

    private fun fetchAndRun(request: LocationRequest, buildingId: String, callback: PositioningCallback) {
        ZaltarenSdk.communicationManager().fetchBuildingInfo(buildingId,
            CommunicationConfigImpl(NetworkOptionsImpl.Builder().build()), object : Handler<BuildingInfo> {
                override fun onSuccess(info: BuildingInfo) {
                    synchronized(this@PositioningEngine) {
                        if (this@PositioningEngine.callback === callback) run(request, info)
                    }
                }

                override fun onFailure(error: Error) {
                    if (this@PositioningEngine.callback === callback) {
                        callback.onError(createLocationError(LocationManager.Code.BUILDING_NOT_FOUND, "Building not found"))
                    }
                }
            })
    }

    private fun run(request: LocationRequest, info: BuildingInfo) {
        val session = SdkState.session
        val building = info.building
        session.building = building
        session.floors = ArrayList(info.floors)
        converter = CoordinateConverter(building.dimensions, building.center, building.rotation)

        SensorCache.instance.clear()
        firstFix?.let { SensorCache.instance.onLocation(it) }
        firstFix = null
        hub.listeners.add(SensorCache.instance)
        val collector = SensorDataCollector(true)
        this.collector = collector
        val source = collector.sensorDataSource as SensorDataSource
        hub.listeners.add(source)
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT)) {
            sensorManager.getDefaultSensor(type)?.let { sensorManager.registerListener(collector, it, SensorManager.SENSOR_DELAY_GAME) }
        }
        if (request.useGyro() != false) {
            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let { sensorManager.registerListener(collector, it, SensorManager.SENSOR_DELAY_GAME) }
        }
        if (source.sensors is NativePedometer) {
            val pedometer = source.sensors as NativePedometer
            val locations = PedometerLocationProvider(converter!!)
            locations.poseHandler = PoseHandler(locations, pedometer)
            pedometer.listener = locations.poseHandler
        }
        if (request.useGps() != false && !external) {
            platformLocations.start((request.interval ?: LocationRequest.DEFAULT_INTERVAL).toLong()) { fix ->
                for (listener in hub.listeners) listener.onLocation(fix)
            }
            platformManager.registerGnssStatusCallback(gnssStatus, android.os.Handler(Looper.getMainLooper()))
        }
        if (request.useWifi() != false) scans.start()
        if (request.useBle() != false) beacons.start()
        SensorErrorBroadcaster.broadcastStatus(LocationStatus.STARTING_POSITIONING)

        val provider = provider
        provider.engine.session.responseListener = ProviderSession.ResponseListener { onResponse(it) }
        configured = false
        val processor = SensorProcessor(ModelRequest(building, session.floors, File(context.cacheDir, "model/" + building.identifier)),
            session, SdkState.engineConfig, object : Sink {
                override fun onMessage(message: Messages.ZaltarenMessage) {
                    SdkState.broadcaster.notifyMessageInfo(message)
                }
            })
        this.processor = processor
        processor.running = true
        processor.resetState(0)
        processor.thread = Thread(processor, "positioning").also { it.start() }
    }

    /**
     * The engine's answers: once it has its model the session's request and settings go to it;
     * then each position is a location of the building, and a position out of it a user not in
     * the building.
     */
    private fun onResponse(response: Responses.Response) {
        val processor = processor ?: return
        val callback = callback ?: return
        val position = response.position
        provider.callback?.onInitialPosition(position)
        if (!configured && position.solution != Messages.Position.Solution.SOLUTION_NOT_INITIALIZED) {
            configured = true
            val session = SdkState.session
            val request = session.locationRequest ?: return
            processor.sendMessage(buildZaltarenMessage(context, inBuilding(request), session.timestampSession, session.building?.identifier, null))
            processor.sendMessage(processor.buildMessage())
            pendingExternal?.let { addExternalLocation(it) }
            pendingExternal = null
        }
        when (position.solution) {
            Messages.Position.Solution.SOLUTION_POSITIONED -> {
                val cartesian = CartesianCoordinate(position.x.toDouble(), position.y.toDouble())
                val point = Point(position.buildingId, position.floorId, Coordinate(position.latitude, position.longitude), cartesian)
                val builder = Location.Builder(response.timestamp, "ZALTAREN", point, position.accuracy)
                converter?.let {
                    val cartesianBearing = Angle.fromRadians(position.yaw.toDouble())
                    builder.cartesianBearing(cartesianBearing, Angle.fromDegrees(it.toAngle(cartesianBearing).degrees() + 90),
                        if (position.yawConf) Location.Quality.HIGH else Location.Quality.LOW)
                }
                val location = builder.build()
                processor.lastLocation = location
                SdkState.session.userInsideBuilding = true
                notifyState(PositioningState.CALCULATING)
                callback.onLocation(location)
            }
            Messages.Position.Solution.SOLUTION_OUTSIDE -> {
                SdkState.session.userInsideBuilding = false
                notifyState(PositioningState.USER_NOT_IN_BUILDING)
            }
            else -> {}
        }
    }

    private fun notifyState(newState: PositioningState) {
        if (state == newState) return
        state = newState
        callback?.onStatusChanged(newState)
    }

    /**
     * Stops the session's readings and engine; its callback hears no more.
     */
    @Synchronized
    fun stop() {
        callback = null
        state = null
        detecting = null
        platformLocations.stop()
        val processor = processor ?: return
        this.processor = null
        processor.stop()
        provider.engine.session.responseListener = ProviderSession.ResponseListener { }
        collector?.let {
            sensorManager.unregisterListener(it)
            hub.listeners.remove(it.sensorDataSource as SensorDataSource)
        }
        collector = null
        hub.listeners.remove(SensorCache.instance)
        platformLocations.stop()
        platformManager.unregisterGnssStatusCallback(gnssStatus)
        scans.stop()
        beacons.stop()
    }

    /**
     * Applies a new request to the session that runs (LegacyZaltarenLocationService's updates) and
     * tells of it under the request's route id.
     */
    fun updateLocationRequest(request: LocationRequest) {
        val session = SdkState.session
        session.locationRequest = request
        processor?.let {
            it.sendMessage(buildZaltarenMessage(context, inBuilding(request), session.timestampSession, session.building?.identifier, null))
            it.sendMessage(it.buildMessage())
        }
        SdkState.broadcaster.notifyAppliedLocationUpdate(request.routeId)
    }

    /**
     * Hands the point of a floor to the engine as ground truth with the next readings; false when
     * no session runs.
     */
    fun sendGroundTruth(x: Float, y: Float, floor: Int): Boolean {
        val processor = processor ?: return false
        processor.groundTruthEvent = GroundTruthEvent(floor.toString(), x, y)
        return true
    }

    /**
     * The request as the engine reads it: in the session's building.
     */
    private fun inBuilding(request: LocationRequest): LocationRequest =
        if (request.buildingIdentifier != null) request
        else LocationRequest.Builder(request).buildingIdentifier(SdkState.session.building?.identifier).build()

    /**
     * Hands a location given from outside to the engine (in a global session still looking for
     * its building, that building's engine starts with it); false when no session runs.
     */
    fun addExternalLocation(location: ExternalLocation): Boolean {
        if (detecting != null) {
            pendingExternal = location
            detected(location.buildingId, null)
            return true
        }
        if (processor?.ready != true) {
            pendingExternal = location
            return processor != null
        }
        val processor = processor ?: return false
        val reading = Messages.ExternalReading.newBuilder().setBuildingId(location.buildingId).setFloorId(location.floorId)
            .setLatitude(location.latLng.latitude).setLongitude(location.latLng.longitude)
        processor.sendMessage(SdkState.session.newMessageBuilder().setSet(Messages.Set.newBuilder().setExternal(reading)).build())
        return true
    }
}
