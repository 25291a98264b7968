/*
 * Implements CommunicationManager so that most requests (fetches, event occurrences, rail width,
 * prefetch, remote config, calibration data) are checked, wrapped and posted as Runnables onto one
 * private HandlerThread. A typical request takes the same path: reject null or empty input by
 * returning false, wrap the caller's handler in CallbackHandler (sometimes first in a
 * ConvertingHandler that copies results into an ArrayList), build a task around this manager, and
 * return the result of workerHandler.post. The tasks share the DataRepository in dataManager,
 * reaching its api client, cache storage and request runner from the worker thread. A few members
 * (tile lookup, cache and tile invalidation, logout, credential validation and the HTTP executor
 * getter) act on the caller's thread instead. The companion helpers convert coordinates with a
 * CoordinateConverter built from the building's dimensions, center and rotation.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.communication.CommunicationConfig
import es.zaltaren.sdk.communication.CommunicationConfigImpl
import es.zaltaren.sdk.communication.CommunicationManager
import es.zaltaren.sdk.communication.HttpRequestExecutor
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.OutdoorLocationOptions
import es.zaltaren.sdk.location.RouteAdjustment
import es.zaltaren.sdk.location.util.CoordinateConverter
import es.zaltaren.sdk.model.Resource
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.CalibrationArea
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.cartography.PoiCategory
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.cartography.ZaltarenTile
import es.zaltaren.sdk.model.cartography.calibration.Scans
import es.zaltaren.sdk.model.configuration.RemoteConfig
import es.zaltaren.sdk.model.geofencing.EventAction
import es.zaltaren.sdk.model.geofencing.EventOccurrence
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.organization.OrganizationTheme
import es.zaltaren.sdk.v1.ZaltarenEvent
import java.io.File

/**
 * The constructor values are shared by all the work done here: tasks reach the repository through
 * dataManager, invalidateCache clears cache (a var, so it can be replaced after construction), and
 * context locates the tile folders for getTileFromBuilding and invalidateTiles.
 */
open class CommunicationManagerImpl(
    @JvmField val context: Context,
    @JvmField val dataManager: DataRepository,
    @JvmField var cache: ClearableCache
) : CommunicationManager {

    companion object {
        const val DEFAULT_ID = 0

        // Converts the scan coordinates (y measured from the building bottom) into points of the floor
        @JvmStatic
        fun setScanPoints(manager: CommunicationManagerImpl, scans: CalibrationScans, building: Building, floor: Floor) {
            val coordinates: Collection<CartesianCoordinate> = scans.cartesianCoordinates
            // One converter is built per call and reused for every coordinate, since all scans
            // belong to the same building and floor.
            val eudeHelper = CoordinateConverter(
                building.dimensions,
                building.center,
                building.rotation
            )
            val points: ArrayList<Point> = ArrayList()
            for (coordinate in coordinates) {
                // The y axis is flipped before conversion: with a building height of 40 and a scan
                // y of 10, the converter receives y = 30. The Point still stores the original,
                // unflipped coordinate as its cartesian part.
                val coordinate1: Coordinate = eudeHelper.toCoordinate(
                    CartesianCoordinate(coordinate.x, building.dimensions.height - coordinate.y)
                )
                points.add(Point(floor.buildingIdentifier, floor.identifier, coordinate1, coordinate))
            }
            // Exactly one Point is produced per coordinate, in iteration order, and the list
            // replaces the points on scans. An empty coordinate collection gives an empty list
            // rather than leaving the old points.
            scans.setPoints(points)
        }

        // Replaces the category of every POI with the full category that has the same identifier
        @JvmStatic
        fun mergeCategories(
            manager: CommunicationManagerImpl,
            categories: Collection<*>?,
            pois: Collection<*>?
        ): Collection<*>? {
            // When either collection is null or empty, the same pois instance is returned
            // untouched, so callers may get back null or the input object itself.
            var result = pois
            if (categories != null && pois != null && !categories.isEmpty() && !pois.isEmpty()) {
                val categoriesById = HashMap<String, Resource>()
                // If two categories share an identifier, the later one overwrites the earlier, so
                // the last occurrence wins.
                for (category in categories) {
                    // Every element must be a PoiCategory; any other element makes this cast throw
                    // ClassCastException.
                    val resource: Resource = category as PoiCategory
                    categoriesById[resource.identifier] = resource
                }
                // The new list keeps the POIs in their original order and count; each POI is
                // rebuilt through Poi.Builder instead of being changed in place.
                val merged = ArrayList<Poi>(pois.size)
                for (poi in pois as Collection<Poi>) {
                    // A POI whose category identifier has no match gets a null category from this
                    // lookup, and that null is what the builder receives.
                    val category = categoriesById[poi.category.identifier] as PoiCategory?
                    merged.add(Poi.Builder(poi).category(category).build())
                }
                result = merged
            }
            return result
        }

        // Adds the cartesian points of the polygon to every geofence
        @JvmStatic
        fun convertGeofences(manager: CommunicationManagerImpl, building: Building, geofences: List<*>?): List<*> {
            val converter = CoordinateConverter(
                building.dimensions,
                building.center,
                building.rotation
            )
            // A null geofence list yields an empty list, never null, so callers can iterate the
            // result without a null check.
            val result = ArrayList<Any?>()
            if (geofences != null) {
                for (geofence in geofences as List<GeofenceImpl>) {
                    val points = ArrayList<Point>()
                    // Each polygon coordinate becomes a Point that carries both the geographic
                    // coordinate and its cartesian form, tagged with the geofence's building and
                    // floor identifiers. An empty polygon gives an empty points list.
                    for (coordinate: Coordinate in geofence.polygonCoordinates) {
                        points.add(
                            Point(
                                geofence.buildingIdentifier,
                                geofence.floorIdentifier,
                                coordinate,
                                converter.toCartesianCoordinate(coordinate)
                            )
                        )
                    }
                    // The geofence is copied through its builder with the new polygon points, so
                    // the input geofences are not modified.
                    result.add(GeofenceImpl.Builder(geofence).polygonPoints(points).build() as GeofenceImpl)
                }
            }
            return result
        }
    }

    /**
     * All posted tasks run on this one looper, one at a time and in posting order. Two requests
     * posted back to back therefore never run their task bodies at the same time.
     */
    @JvmField
    val workerHandler: Handler

    /**
     * The thread is started in the initializer, so workerHandler has a live looper before any
     * request method can post to it.
     */
    init {
        val handlerThread = HandlerThread("DataManagerThread")
        handlerThread.start()
        workerHandler = Handler(handlerThread.looper)
    }

    override fun fetchBuildings(
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Building>>?
    ): Boolean {
        // A null handler returns false before any task is posted, so the caller can tell that no
        // callback will ever arrive.
        if (handler == null) return false

        val converterHandler = object : ConvertingHandler<Collection<Building>>(handler) {
            // The repository's collection is copied into a new ArrayList before it reaches the
            // caller, so the caller gets its own list.
            override fun onSuccess(buildings: Collection<Building>) {
                handler.onSuccess(ArrayList(buildings))
            }
        }
        val handlerOnMainThread = CallbackHandler(this, converterHandler)
        val task = BuildingsTask(
            this, communicationConfig,
            handlerOnMainThread
        )
        // The returned value is whatever Handler.post reports, which is false when the message
        // cannot be queued.
        return workerHandler.post(task)
    }

    override fun fetchBuildingInfo(
        buildingIdentifier: String?,
        communicationConfig: CommunicationConfig,
        handler: es.zaltaren.sdk.utils.Handler<BuildingInfo>?
    ): Boolean {
        var answer = false
        // Only the network options are carried over from communicationConfig. The config is read
        // before the identifier and handler checks, so it has to be non-null even when the call is
        // later rejected.
        val requestConfig = RequestConfig()
        requestConfig.networkOptions = communicationConfig.networkOptions
        // An empty identifier is treated like null: no task is posted and false is returned.
        if (buildingIdentifier != null && !buildingIdentifier.isEmpty() && handler != null) {
            val handlerOnMainThread = CallbackHandler(this, handler)
            val task = BuildingInfoTask(
                this,
                requestConfig,
                handlerOnMainThread,
                buildingIdentifier
            )
            answer = workerHandler.post(task)
        }
        return answer
    }

    override fun fetchEventsFromBuilding(
        buildingIdentifier: String?,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<ZaltarenEvent>>?
    ): Boolean {
        // The guards run on the caller's thread, so rejected input never touches the worker
        // thread.
        if (handler == null || buildingIdentifier == null || buildingIdentifier.isEmpty()) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            val repository = dataManager
            val networkOptions: NetworkOptions? = communicationConfig?.networkOptions
            // A null communicationConfig passes null network options here, and the request options
            // are left as the builder defaults.
            val requestOptions = NetworkRequestOptions(NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions)
            // The cache path is built from the building identifier and "events.json", so each
            // building gets its own cached events entry.
            val path = joinPath(buildingIdentifier, "events.json")
            val apiClient = repository.apiClient
            val endpoint = ApiEndpoints.buildingEvents
            val storage = repository.cacheStorage as CacheStorage
            // The cache storage is initialized inside the task, on the worker thread, before
            // cacheStore is read; the same step appears before each CachedRequest in this file.
            storage.initialize()
            val store = storage.cacheStore
            // The CachedRequest ties together the endpoint, the cache path and store, a response
            // reader and the event list parser. The last string is the label given to this
            // request.
            val request = CachedRequest(
                apiClient,
                endpoint,
                path,
                store,
                ResponseReader(),
                EventJsonParser.ListParser(),
                "fetchBuildingEvents"
            )
            // The building identifier is passed as the only request argument, and the result
            // reaches the caller through RepositoryCallback wrapped around the CallbackHandler.
            repository.requestRunner.execute(
                requestOptions,
                RepositoryCallback(repository, handlerOnMainThread),
                request,
                arrayOf(buildingIdentifier),
                repository.context
            )
        }
        return workerHandler.post(task)
    }

    override fun createOccurrenceForEvent(
        event: ZaltarenEvent?,
        handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?
    ): Boolean {
        if (event == null || handler == null) return false
        // One occurrence object is created up front from the event id and the SDK device ID, and
        // both the first attempt and the retry send that same object.
        val occurrence = EventOccurrence(event.id, ZaltarenSdk.deviceID)
        val handlerOnMainThread = CallbackHandler(this, handler)
        val handlerThread = workerHandler
        // Only onFailure is overridden. The first failure is not passed on to the caller; it
        // schedules one more OccurrenceTask 30 * 1000 = 30000 ms later.
        val failureForwarder =
            object : DelegatingHandler<EventOccurrence>(handlerOnMainThread) {
                override fun onFailure(error: es.zaltaren.sdk.error.Error) {
                    // The retry is given handlerOnMainThread directly, not failureForwarder, so a
                    // second failure reaches the caller and no third attempt follows.
                    val retryTask = OccurrenceTask(
                        this@CommunicationManagerImpl,
                        occurrence,
                        handlerOnMainThread
                    )
                    workerHandler.postDelayed(retryTask, 30 * 1000)
                }
            }
        val task = OccurrenceTask(
            this,
            occurrence,
            failureForwarder
        )
        return handlerThread.post(task)
    }

    override fun updateOccurrence(
        occurrence: EventOccurrence?,
        action: EventAction?,
        handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?
    ): Boolean {
        // The occurrence must already carry an id, so an occurrence whose creation has not yet
        // succeeded is rejected with false.
        if (occurrence == null || !occurrence.hasId() || handler == null || action == null) return false
        // Any action other than EVENT_CLICKED needs a prior click. For example, an unclicked
        // occurrence with EVENT_CONVERTED returns false, while a clicked one is marked converted
        // unless it already was.
        if (action != EventAction.EVENT_CLICKED) {
            if (!occurrence.isClicked) {
                return false
            }
            if (!occurrence.isConverted) {
                occurrence.convertedNow()
            }
        } else if (!occurrence.isClicked) {
            occurrence.clickedNow()
        }
        // The occurrence is changed on the caller's thread before posting, so the change stays
        // even if the post below returns false.
        val handlerOnMainThread = CallbackHandler(this, handler)
        val handlerThread = workerHandler
        // Same retry scheme as createOccurrenceForEvent: the first failure is swallowed and a
        // single OccurrenceUpdateTask is scheduled 30000 ms later with the plain callback handler.
        val failureForwarder = object :
            DelegatingHandler<EventOccurrence>(handlerOnMainThread) {
            override fun onFailure(error: es.zaltaren.sdk.error.Error) {
                val task = OccurrenceUpdateTask(
                    this@CommunicationManagerImpl,
                    occurrence,
                    action,
                    handlerOnMainThread
                )
                workerHandler.postDelayed(task, 30 * 1000)
            }
        }
        val task = OccurrenceUpdateTask(
            this,
            occurrence,
            action,
            failureForwarder
        )
        return handlerThread.post(task)
    }

    override fun fetchFloorsFromBuilding(
        buildingIdentifier: String?,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Floor>>?
    ): Boolean {
        var answer = false
        if (buildingIdentifier != null && !buildingIdentifier.isEmpty() && handler != null) {
            val handlerOnMainThread = CallbackHandler(this, handler)
            val task = Runnable {
                // The RequestConfig is built inside the task from the possibly null
                // communicationConfig, and the request options are derived from it.
                val requestConfig = RequestConfig(communicationConfig)
                val repository = dataManager
                val requestOptions = requestConfig.toRequestOptions()
                // FloorsHandler receives the same CallbackHandler in two positions, so both of its
                // outgoing paths end at the caller's handler.
                val floorsHandler = FloorsHandler(this, handlerOnMainThread, handlerOnMainThread, requestConfig)
                val path = joinPath(buildingIdentifier, "floors.json")
                val args = arrayOf(buildingIdentifier)
                val apiClient = repository.apiClient
                val endpoint = ApiEndpoints.buildingFloors
                val storage = repository.cacheStorage as CacheStorage
                storage.initialize()
                val store = storage.cacheStore
                val request = CachedRequest(
                    apiClient,
                    endpoint,
                    path,
                    store,
                    ResponseReader(),
                    JsonListParser(FloorParser()),
                    "fetchBuildingFloors"
                )
                // The parsed floor list goes to FloorsHandler through RepositoryCallback rather
                // than straight to the caller.
                repository.requestRunner.execute(
                    requestOptions,
                    RepositoryCallback(repository, floorsHandler),
                    request,
                    args,
                    repository.context
                )
            }
            answer = workerHandler.post(task)
        }
        return answer
    }

    override fun fetchMapFromFloor(
        floor: Floor?,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        if (floor == null || handler == null) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            val repository = dataManager
            val networkOptions: NetworkOptions? = communicationConfig?.networkOptions
            val requestOptions = NetworkRequestOptions(NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions)
            // The map is located by the floor's building identifier and mapUrl; the floor object
            // itself is not passed to the repository.
            repository.fetchFloorMap(
                floor.buildingIdentifier,
                floor.mapUrl,
                requestOptions,
                RepositoryCallback(repository, handlerOnMainThread)
            )
        }
        return workerHandler.post(task)
    }

    override fun fetchIndoorPOIsFromBuilding(
        buildingIdentifier: String?,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        if (handler == null || buildingIdentifier == null || buildingIdentifier.isEmpty()) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            // The POI fetch is chained after a category fetch: the repository first loads POI
            // categories, and PoiCategoriesHandler passes them on to IndoorPoisHandler, which has
            // the building identifier and the same RequestConfig for the next request.
            val requestConfig = RequestConfig(communicationConfig)
            val poisHandler = IndoorPoisHandler(
                this,
                handlerOnMainThread,
                buildingIdentifier,
                requestConfig,
                handlerOnMainThread
            )
            val repository = dataManager
            val requestOptions = requestConfig.toRequestOptions()
            // poisHandler is given in two positions of PoiCategoriesHandler, so both of the
            // category handler's outgoing paths lead to the POI stage.
            val categoriesHandler = PoiCategoriesHandler(this, poisHandler, requestConfig, poisHandler)
            repository.fetchPoiCategories(requestOptions, RepositoryCallback(repository, categoriesHandler))
        }
        return workerHandler.post(task)
    }

    override fun fetchOutdoorPOIsFromBuilding(
        buildingIdentifier: String?,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        if (handler == null || buildingIdentifier == null || buildingIdentifier.isEmpty()) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            // Same two-stage chain as the indoor fetch, with OutdoorPoisHandler as the second
            // stage.
            val requestConfig = RequestConfig(communicationConfig)
            val poisHandler = OutdoorPoisHandler(
                this,
                handlerOnMainThread,
                buildingIdentifier,
                requestConfig,
                handlerOnMainThread
            )
            val repository = dataManager
            val requestOptions = requestConfig.toRequestOptions()
            val categoriesHandler = PoiCategoriesHandler(this, poisHandler, requestConfig, poisHandler)
            repository.fetchPoiCategories(requestOptions, RepositoryCallback(repository, categoriesHandler))
        }
        return workerHandler.post(task)
    }

    override fun fetchAllPOIsFromUser(
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        if (handler == null) return false
        // Neither this overload nor FetchAllPoisTask takes a building identifier, so the only
        // checked input is the handler.
        val task = FetchAllPoisTask(
            this, communicationConfig,
            CallbackHandler(this, handler)
        )
        return workerHandler.post(task)
    }

    override fun fetchPoiCategoryIcon(
        category: PoiCategory?,
        useSelectedIcon: Boolean,
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        if (category == null || handler == null) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            val repository = dataManager
            val networkOptions: NetworkOptions? = communicationConfig?.networkOptions
            val requestOptions = NetworkRequestOptions(NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions)
            // useSelectedIcon picks the selected or the normal icon, and DefaultIconOptions is
            // passed on each call.
            repository.fetchPoiCategoryIcon(
                category,
                useSelectedIcon,
                requestOptions,
                RepositoryCallback(repository, handlerOnMainThread),
                DefaultIconOptions()
            )
        }
        return workerHandler.post(task)
    }

    @Deprecated("Deprecated")
    override fun fetchPoiCategoryIconNormal(
        category: PoiCategory?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        // Forwards with a fresh default config and useSelectedIcon set to false; the selected
        // variant below passes true.
        return fetchPoiCategoryIcon(category, false, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchPoiCategoryIconSelected(
        category: PoiCategory?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        return fetchPoiCategoryIcon(category, true, CommunicationConfigImpl(), handler)
    }

    override fun fetchPoiCategories(
        communicationConfig: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<PoiCategory>>?
    ): Boolean {
        if (handler == null) return false
        val task = FetchPoiCategoriesTask(
            this,
            communicationConfig,
            CallbackHandler(this, handler)
        )
        return workerHandler.post(task)
    }

    override fun logout(handler: es.zaltaren.sdk.utils.Handler<Any>?): Boolean {
        // Runs on the caller's thread without posting a task, and returns true whatever the
        // handler is.
        dataManager.deleteDbUserData(handler)
        return true
    }

    @Deprecated("Deprecated")
    override fun fetchRailWidth(building: Building?, handler: es.zaltaren.sdk.utils.Handler<Float>?): Boolean {
        if (handler == null || building == null) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        // The building identifier is read inside the task, when it runs on the worker thread.
        val task = Runnable { dataManager.fetchRailWidth(building.identifier, handlerOnMainThread) }
        return workerHandler.post(task)
    }

    @Deprecated("Deprecated")
    override fun updateRailWidth(building: Building?, width: Float, handler: es.zaltaren.sdk.utils.Handler<Any>?): Boolean {
        if (building == null) return false
        // The accepted width range is 1 to 12 inclusive: 1 and 12 pass, while 0.5 or 12.5 return
        // false. A null handler is not checked here and is wrapped as is.
        if (width < 1 || width > 12) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            dataManager.updateRailWidth(
                building.identifier,
                width,
                handlerOnMainThread
            )
        }
        return workerHandler.post(task)
    }

    override fun invalidateCache() {
        // Clears only the ClearableCache held in cache, right away on the caller's thread; tile
        // files are cleared separately by invalidateTiles.
        cache.clear()
    }

    override fun fetchTilesFromBuilding(buildingId: String?, handler: es.zaltaren.sdk.utils.Handler<String>?): Boolean {
        if (handler == null || buildingId == null || buildingId.isEmpty()) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            val repository = dataManager
            // The archive path comes straight from the identifier: "b1" gives
            // "uploads/tiles/buildings/b1.zip".
            val path = "uploads/tiles/buildings/$buildingId.zip"
            Logger.d("Thread download tiles from building: $buildingId", "thread_info")
            val optionsBuilder = NetworkRequestOptions.Builder()
            // The download is marked as a file download and set to IGNORE_CACHE, so the archive is
            // requested each time instead of being served from the request cache.
            optionsBuilder.isFileDownload = true
            optionsBuilder.cacheStrategy = NetworkOptions.CacheStrategy.IGNORE_CACHE
            val requestOptions = NetworkRequestOptions(optionsBuilder)
            val tilesFolder = getTilesDirectory(repository.context)
            val tileCacheState = TileCache.STATE
            // The tiles folder is created before the download starts, so TilesDownloadHandler has
            // a place for the archive's contents.
            if (!tilesFolder.exists()) {
                tilesFolder.mkdir()
            }
            repository.downloadFile(
                path,
                requestOptions,
                TilesDownloadHandler(repository, buildingId, handlerOnMainThread)
            )
        }
        return workerHandler.post(task)
    }

    override fun getTileFromBuilding(
        pathTile: String?,
        version: String?,
        tilesScale: Int,
        floorZ: Int,
        filterBiggerThanFloor: Int
    ): ZaltarenTile {
        // Runs synchronously on the caller's thread and makes no network request; it only picks a
        // local file or builds a URL.
        Logger.d(
            "Get Tile: " + pathTile + " " + version + " " + filterBiggerThanFloor + " " +
                    tilesScale + " " + floorZ, "fetch_info"
        )
        // The local path nests version, filter, scale and floor: version "v3", filter 2, scale 18
        // and floorZ 1 give <tile folder>/v3/2/18/1.png.
        val fileTile = File(
            getTileFile(context, pathTile),
            version + File.separator + filterBiggerThanFloor + File.separator + tilesScale + File.separator + floorZ + ".png"
        )
        var builder: ZaltarenTile.Builder
        // A tile already on disk is preferred. Otherwise the URL uses the same segment order under
        // ApiEndpoints.tiles.
        if (fileTile.exists()) {
            builder = ZaltarenTile.Builder()
                .localPath(fileTile.toString())
        } else { // Building the tile url directly
            // The URL segments follow the same order as the file path, ending in "<floorZ>.png",
            // so a tile not on disk is looked up under the same key remotely.
            val url = ApiEndpoints.tiles.child(version).child(Integer.toString(filterBiggerThanFloor)).child(
                Integer.toString(
                    tilesScale
                )
            ).child(
                "$floorZ.png"
            )
            builder = ZaltarenTile.Builder()
                .url(url.resolveUrl())
        }
        val tile = builder.build()
        Logger.d(tile.toString(), "fetch_info")
        return tile
    }

    override fun invalidateTiles() {
        // Clears the tile directory right away on the caller's thread; cached network responses
        // are left alone.
        val tilesFolder = getTilesDirectory(context)
        TileCache.clearDirectory(tilesFolder)
    }

    @Deprecated("Deprecated")
    override fun fetchPoiCategories(
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<PoiCategory>>?
    ): Boolean {
        // The map is converted before the handler check, so a rejected call still runs
        // ConfigMapper.map.
        val config = ConfigMapper.map(map)
        if (handler == null) {
            return false
        }
        val task = FetchPoiCategoriesTask(this, config, CallbackHandler(this, handler))
        return workerHandler.post(task)
    }

    @Deprecated("Deprecated")
    override fun fetchBuildings(map: Map<String, Any?>?, handler: es.zaltaren.sdk.utils.Handler<Collection<Building>>?): Boolean {
        return fetchBuildings(ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchFloorsFromBuilding(
        building: Building,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Floor>>?
    ): Boolean {
        // Unlike the other default overloads, the floor fetches pass a config built with
        // explicitly built network options instead of CommunicationConfigImpl().
        return fetchFloorsFromBuilding(
            building.identifier,
            CommunicationConfigImpl(NetworkOptionsImpl.Builder().build()),
            handler
        )
    }

    @Deprecated("Deprecated")
    override fun fetchFloorsFromBuilding(
        building: Building,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Floor>>?
    ): Boolean {
        return fetchFloorsFromBuilding(building.identifier, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchBuildingInfo(
        building: Building,
        handler: es.zaltaren.sdk.utils.Handler<BuildingInfo>?
    ): Boolean {
        return fetchBuildingInfo(
            building.identifier,
            CommunicationConfigImpl(NetworkOptionsImpl.Builder().build()),
            handler
        )
    }

    @Deprecated("Deprecated")
    override fun fetchBuildingInfo(
        building: Building,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<BuildingInfo>?
    ): Boolean {
        return fetchBuildingInfo(building.identifier, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchIndoorPOIsFromBuilding(
        building: Building,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchIndoorPOIsFromBuilding(building.identifier, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchIndoorPOIsFromBuilding(
        building: Building,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchIndoorPOIsFromBuilding(building.identifier, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchOutdoorPOIsFromBuilding(
        building: Building,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchOutdoorPOIsFromBuilding(building.identifier, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchOutdoorPOIsFromBuilding(
        building: Building,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchOutdoorPOIsFromBuilding(building.identifier, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchPoiCategoryIconNormal(
        category: PoiCategory?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        return fetchPoiCategoryIcon(category, false, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchPoiCategoryIconSelected(
        category: PoiCategory?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        return fetchPoiCategoryIcon(category, true, ConfigMapper.map(map), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchEventsFromBuilding(
        building: Building,
        handler: es.zaltaren.sdk.utils.Handler<Collection<ZaltarenEvent>>?
    ): Boolean {
        return fetchEventsFromBuilding(building.identifier, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchEventsFromBuilding(
        building: Building,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<ZaltarenEvent>>?
    ): Boolean {
        return fetchEventsFromBuilding(building.identifier, ConfigMapper.map(map), handler)
    }

    override fun fetchEventsFromBuilding(
        buildingId: String?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<ZaltarenEvent>>?
    ): Boolean {
        return fetchEventsFromBuilding(buildingId, CommunicationConfigImpl(), handler)
    }

    override fun fetchGeofencesFromBuilding(
        building: Building?,
        config: CommunicationConfig,
        handler: es.zaltaren.sdk.utils.Handler<List<Geofence>>?
    ): Boolean {
        // config must be non-null, because its network options are read before the building and
        // handler are checked.
        val requestConfig = RequestConfig()
        requestConfig.networkOptions = config.networkOptions
        // Built before the null checks. Its onSuccess copies the geofences into a new ArrayList,
        // and its handler!! is only reached once the check below has passed.
        val converterHandler = object : ConvertingHandler<List<Geofence>>(handler) {
            override fun onSuccess(geofences: List<Geofence>) {
                handler!!.onSuccess(ArrayList(geofences))
            }
        }
        // A null building or handler is rejected here, as in the other fetches.
        if (building != null && handler != null) {
            val handlerOnMainThread = CallbackHandler(this, converterHandler)
            val task =
                GeofenceFetchTask(this, building, requestConfig, handlerOnMainThread)
            return workerHandler.post(task)
        }
        return false
    }

    @Deprecated("Deprecated")
    override fun fetchGeofencesFromBuilding(
        building: Building?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<List<Geofence>>?
    ): Boolean {
        return fetchGeofencesFromBuilding(building, ConfigMapper.map(map), handler)
    }

    override fun validateUserCredentials(handler: es.zaltaren.sdk.utils.Handler<Any>?): Boolean {
        val repository = dataManager
        // On success, PostLoginTask is queued on the worker thread before the caller's handler is
        // told, so post-login work runs after whatever tasks are already queued.
        val credentialsHandler = object : ConvertingHandler<Any>(handler) {
            override fun onSuccess(data: Any) {
                workerHandler.post(PostLoginTask(this@CommunicationManagerImpl))
                handler!!.onSuccess(data)
            }
        }
        // authenticate runs on the caller's thread while holding the repository lock, the same
        // lock fetchOrganizationTheme takes, so the two authentications never run at the same
        // time.
        synchronized(repository) {
            repository.apiClient.authenticate(AuthCallback(repository, credentialsHandler))
        }
        // Returns true whatever the input, because nothing here can reject the call.
        return true
    }

    override fun getHttpRequestExecutor(): HttpRequestExecutor {
        return dataManager.httpRequestExecutor
    }

    override fun fetchGeofencesFromBuilding(
        building: Building?,
        handler: es.zaltaren.sdk.utils.Handler<List<Geofence>>?
    ): Boolean {
        return fetchGeofencesFromBuilding(building, CommunicationConfigImpl(), handler)
    }

    override fun fetchOrganizationTheme(handler: es.zaltaren.sdk.utils.Handler<OrganizationTheme>?): Boolean {
        if (handler == null) {
            return false
        }
        val delegatingHandler = CallbackHandler(this, handler)
        return workerHandler.post(Runnable {
            val repository = dataManager
            // A theme already stored in the api client's session is delivered at once. Otherwise
            // the client authenticates first and ThemeHandler receives the result.
            val theme = repository.apiClient.session.organizationTheme
            if (theme == null) {
                val themeHandler = ThemeHandler(repository, delegatingHandler, delegatingHandler)
                synchronized(repository) {
                    repository.apiClient.authenticate(AuthCallback(repository, themeHandler))
                }
            } else {
                repository.deliverOrganizationTheme(delegatingHandler, theme)
            }
        })
    }

    override fun fetchRailWidth(buildingId: String?, handler: es.zaltaren.sdk.utils.Handler<Float>?): Boolean {
        if (handler == null || buildingId == null || buildingId.isEmpty()) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable { dataManager.fetchRailWidth(buildingId, handlerOnMainThread) }
        return workerHandler.post(task)
    }

    override fun updateRailWidth(buildingId: String?, width: Float, handler: es.zaltaren.sdk.utils.Handler<Any>?): Boolean {
        // Same inclusive 1 to 12 width range as the deprecated overload, plus a check that the
        // identifier is neither null nor empty.
        if (buildingId == null || buildingId.isEmpty() || width < 1 || width > 12) return false
        val handlerOnMainThread = CallbackHandler(this, handler)
        val task = Runnable {
            dataManager.updateRailWidth(
                buildingId,
                width,
                handlerOnMainThread
            )
        }
        return workerHandler.post(task)
    }

    override fun fetchPoiCategories(handler: es.zaltaren.sdk.utils.Handler<Collection<PoiCategory>>?): Boolean {
        val config = CommunicationConfigImpl()
        if (handler == null) {
            return false
        }
        val task = FetchPoiCategoriesTask(this, config, CallbackHandler(this, handler))
        return workerHandler.post(task)
    }

    override fun fetchBuildings(handler: es.zaltaren.sdk.utils.Handler<Collection<Building>>?): Boolean {
        return fetchBuildings(CommunicationConfigImpl(), handler)
    }

    override fun fetchBuildingInfo(
        buildingId: String?,
        handler: es.zaltaren.sdk.utils.Handler<BuildingInfo>?
    ): Boolean {
        return fetchBuildingInfo(buildingId, CommunicationConfigImpl(), handler)
    }

    override fun fetchFloorsFromBuilding(
        buildingId: String?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Floor>>?
    ): Boolean {
        return fetchFloorsFromBuilding(
            buildingId,
            CommunicationConfigImpl(NetworkOptionsImpl.Builder().build()),
            handler
        )
    }

    override fun fetchMapFromFloor(floor: Floor?, handler: es.zaltaren.sdk.utils.Handler<Bitmap>?): Boolean {
        return fetchMapFromFloor(floor, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun fetchMapFromFloor(
        floor: Floor?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        return fetchMapFromFloor(floor, ConfigMapper.map(map), handler)
    }

    override fun fetchIndoorPOIsFromBuilding(
        buildingId: String?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchIndoorPOIsFromBuilding(buildingId, CommunicationConfigImpl(), handler)
    }

    override fun fetchOutdoorPOIsFromBuilding(
        buildingId: String?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?
    ): Boolean {
        return fetchOutdoorPOIsFromBuilding(buildingId, CommunicationConfigImpl(), handler)
    }

    override fun fetchAllPOIsFromUser(handler: es.zaltaren.sdk.utils.Handler<Collection<Poi>>?): Boolean {
        val config = CommunicationConfigImpl()
        if (handler == null) {
            return false
        }
        val task = FetchAllPoisTask(this, config, CallbackHandler(this, handler))
        return workerHandler.post(task)
    }

    override fun fetchPoiCategoryIcon(
        category: PoiCategory?,
        useSelectedIcon: Boolean,
        handler: es.zaltaren.sdk.utils.Handler<Bitmap>?
    ): Boolean {
        return fetchPoiCategoryIcon(
            category,
            useSelectedIcon,
            CommunicationConfigImpl(),
            handler
        )
    }

    override fun fetchRemoteConfig(
        request: LocationRequest?,
        handler: es.zaltaren.sdk.utils.Handler<RemoteConfig>?
    ): Boolean {
        // Both remote config overloads share fetchRemoteConfigWith; this one passes the caller's
        // LocationRequest and the other passes null.
        return fetchRemoteConfigWith(request, handler)
    }

    override fun fetchRemoteConfig(handler: es.zaltaren.sdk.utils.Handler<RemoteConfig>?): Boolean {
        return fetchRemoteConfigWith(null, handler)
    }

    @Deprecated("Deprecated")
    override fun eventSeen(
        event: ZaltarenEvent?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?
    ): Boolean {
        // The event-seen overloads create an occurrence, and the clicked and converted overloads
        // below call updateOccurrence with the matching EventAction, so they follow the same state
        // rules.
        return createOccurrenceForEvent(event, handler)
    }

    @Deprecated("Deprecated")
    override fun eventSeen(event: ZaltarenEvent?, handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?): Boolean {
        return createOccurrenceForEvent(event, handler)
    }

    @Deprecated("Deprecated")
    override fun eventClicked(
        occurrence: EventOccurrence?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?
    ): Boolean {
        return updateOccurrence(occurrence, EventAction.EVENT_CLICKED, handler)
    }

    @Deprecated("Deprecated")
    override fun eventClicked(occurrence: EventOccurrence?, handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?): Boolean {
        return updateOccurrence(occurrence, EventAction.EVENT_CLICKED, handler)
    }

    @Deprecated("Deprecated")
    override fun eventConverted(
        occurrence: EventOccurrence?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?
    ): Boolean {
        return updateOccurrence(occurrence, EventAction.EVENT_CONVERTED, handler)
    }

    @Deprecated("Deprecated")
    override fun eventConverted(occurrence: EventOccurrence?, handler: es.zaltaren.sdk.utils.Handler<EventOccurrence>?): Boolean {
        return updateOccurrence(occurrence, EventAction.EVENT_CONVERTED, handler)
    }

    override fun prefetchPositioningInfo(handler: es.zaltaren.sdk.utils.Handler<String>?): Boolean {
        val config = CommunicationConfigImpl()
        // The overloads without a building list pass an empty list, not null.
        return prefetchPositioningInfo(ArrayList<String>(), config, handler)
    }

    override fun prefetchPositioningInfo(config: CommunicationConfig?, handler: es.zaltaren.sdk.utils.Handler<String>?): Boolean {
        return prefetchPositioningInfo(ArrayList<String>(), config, handler)
    }

    override fun prefetchPositioningInfo(
        buildings: List<String>?,
        config: CommunicationConfig?,
        handler: es.zaltaren.sdk.utils.Handler<String>?
    ): Boolean {
        if (handler == null) {
            return false
        }
        return workerHandler.post(Runnable {
            Logger.d("Buildings to prefetch: " + buildings.toString(), "fetch_info")
            Logger.d(
                "Thread prefetch start: " + Thread.currentThread().name,
                "thread_info"
            )
            val networkOptions: NetworkOptions? = config?.networkOptions
            val requestOptions = NetworkRequestOptions(NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions)
            // The downloader gets this manager, the building list and request options built from
            // the possibly null config's network options.
            val downloader = ModelDownloader(this, buildings, requestOptions)
            val converterHandler = CallbackHandler(this, handler)
            // The callback is set on the downloader before the bus events, so it is in place
            // before PrefetchCallback is subscribed.
            downloader.callback = converterHandler
            // The start event is posted on SdkState.bus first, and only then is PrefetchCallback
            // subscribed under the downloader's subscriptionKey.
            SdkState.bus.post(PrefetchStartEvent())
            SdkState.bus.subscribe(downloader.subscriptionKey, PrefetchCallback(converterHandler, downloader))
        })
    }

    @Deprecated("Deprecated")
    override fun prefetchPositioningInfo(map: Map<String, Any?>?, handler: es.zaltaren.sdk.utils.Handler<String>?): Boolean {
        val config = ConfigMapper.map(map)
        return prefetchPositioningInfo(ArrayList<String>(), config, handler)
    }

    override fun prefetchPositioningInfo(buildings: List<String>?, handler: es.zaltaren.sdk.utils.Handler<String>?): Boolean {
        return prefetchPositioningInfo(buildings, CommunicationConfigImpl(), handler)
    }

    @Deprecated("Deprecated")
    override fun prefetchPositioningInfo(
        buildings: List<String>?,
        map: Map<String, Any?>?,
        handler: es.zaltaren.sdk.utils.Handler<String>?
    ): Boolean {
        return prefetchPositioningInfo(buildings, ConfigMapper.map(map), handler)
    }

    /**
     * Fetches remote config entries on the worker thread and builds a LocationRequest from them;
     * when locationRealTimeOptions is given, it is merged in by adjustLocationRequest.
     */
    fun fetchRemoteConfigWith(
        locationRealTimeOptions: LocationRequest?,
        handler: es.zaltaren.sdk.utils.Handler<RemoteConfig>?
    ): Boolean {
        if (handler == null) {
            return false
        }

        val delegatingHandler = CallbackHandler(this, handler)
        return workerHandler.post(Runnable {
            dataManager.fetchRemoteConfig(
                object :
                    es.zaltaren.sdk.utils.Handler<Any> {
                    override fun onSuccess(data: Any) {
                        // The repository result is expected to be a List of RemoteConfigEntry; any
                        // other type makes these casts throw inside onSuccess.
                        val configEntries = data as List<*>
                        val locationOptions: OutdoorLocationOptions.Builder =
                            RemoteConfigParser.Companion.outdoorLocationOptionsBuilder(configEntries)

                        // Default values
                        val routeAdjustmentDefaultValues: MutableMap<String, Any?> =
                            HashMap(
                                RemoteConfigParser.Companion.defaultValues
                            )

                        // Now values from server
                        for (remoteConfigEntry in configEntries as List<RemoteConfigEntry>) {
                            routeAdjustmentDefaultValues[remoteConfigEntry.name] =
                                remoteConfigEntry.value
                        }

                        Logger.d("Remote config - End", "remote_config")

                        // Each value goes through toString before parsing, so typed values and
                        // strings such as "true" or "2.5" parse alike; a value that is not a
                        // number makes toFloat throw NumberFormatException.
                        val routeAdjustmentBuilder: RouteAdjustment.Builder =
                            RouteAdjustment.Builder().useRouteAdjustment(
                                    routeAdjustmentDefaultValues["use_route_adjustment"].toString().toBoolean()
                                ).distanceThreshold(
                                    routeAdjustmentDefaultValues["route_adjustment_distance_threshold"].toString().toFloat()
                                ).angleDifferenceThreshold(
                                    routeAdjustmentDefaultValues["route_adjustment_angle_difference_threshold"].toString().toFloat()
                                )
                        val parser = RemoteConfigParser.Companion
                        val requestBuilder = parser.locationRequestBuilder(configEntries)
                        val realTimeOptions = locationRealTimeOptions
                        // With real-time options, the parser combines the request builder, outdoor
                        // options and route adjustment with them. Without them, the outdoor
                        // options and route adjustment are built and attached directly.
                        val locationRequest = if (realTimeOptions != null) {
                            parser.adjustLocationRequest(
                                requestBuilder, locationOptions, routeAdjustmentBuilder, realTimeOptions
                            )
                        } else {
                            requestBuilder.outdoorLocationOptions(locationOptions.build())
                                .routeAdjustment(routeAdjustmentBuilder.build()).build()
                        }
                        val result = RemoteConfig(locationRequest)
                        // The wrapped RemoteConfig goes to the CallbackHandler; failures from the
                        // repository are forwarded unchanged below.
                        delegatingHandler.onSuccess(result)
                    }

                    override fun onFailure(error: es.zaltaren.sdk.error.Error) {
                        delegatingHandler.onFailure(error)
                    }
                })
        })
    }

    override fun fetchCalibratedArea(
        building: Building?,
        floor: Floor?,
        handler: es.zaltaren.sdk.utils.Handler<Collection<CalibrationArea>>?
    ): Boolean {
        // The area collection is copied into a new ArrayList before reaching the caller. Only the
        // building and floor are checked before posting.
        val converterHandler: ConvertingHandler<Collection<CalibrationArea>> =
            object :
                ConvertingHandler<Collection<CalibrationArea>>(handler) {
                override fun onSuccess(areas: Collection<CalibrationArea>) {
                    handler!!.onSuccess(ArrayList(areas))
                }
            }
        if (building == null || floor == null) return false
        val handlerOnMainThread = CallbackHandler(this, converterHandler)
        val task: Runnable = CalibratedAreaTask(
            this,
            floor,
            handlerOnMainThread,
            building
        )
        return workerHandler.post(task)
    }

    override fun fetchCalibrationWifiScans(
        building: Building?,
        floor: Floor?,
        handler: es.zaltaren.sdk.utils.Handler<Scans>?
    ): Boolean {
        // The scans arrive typed as CalibrationScans and are passed to the caller's Scans handler
        // as they are, without copying.
        val converterHandler: ConvertingHandler<CalibrationScans> =
            object :
                ConvertingHandler<CalibrationScans>(handler) {
                override fun onSuccess(scans: CalibrationScans) {
                    handler!!.onSuccess(scans)
                }
            }
        if (building == null || floor == null) return false
        val handlerOnMainThread = CallbackHandler(this, converterHandler)
        val task: Runnable = WifiScansTask(this, floor, handlerOnMainThread, building)
        return workerHandler.post(task)
    }

    override fun fetchCalibrationBleScans(
        building: Building?,
        floor: Floor?,
        handler: es.zaltaren.sdk.utils.Handler<Scans>?
    ): Boolean {
        // Same flow as the Wi-Fi scans, with BleScansTask fetching BLE calibration scans for the
        // floor.
        val converterHandler: ConvertingHandler<CalibrationScans> =
            object :
                ConvertingHandler<CalibrationScans>(handler) {
                override fun onSuccess(scans: CalibrationScans) {
                    handler!!.onSuccess(scans)
                }
            }
        if (building == null || floor == null) return false
        val handlerOnMainThread = CallbackHandler(this, converterHandler)
        val task: Runnable = BleScansTask(this, floor, handlerOnMainThread, building)
        return workerHandler.post(task)
    }
}
