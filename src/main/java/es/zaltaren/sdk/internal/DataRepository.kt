/*
 * Gives the SDK's dashboard calls one REST client, one lazily made disk cache and one runner of
 * cached requests. JSON list fetches become a CachedRequest keyed by a file-like name and run
 * through the RequestExecutor, while model info and rail width go straight to the REST client
 * without caching. Images are read from the disk cache or downloaded and decoded into Bitmaps, and
 * category icons are also kept in memory. The disk cache and the memory cache of icons are
 * registered in the shared ClearableCache, so clearing it, as the removal of user data does,
 * empties both.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.communication.HttpRequestExecutor
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.PoiCategory
import es.zaltaren.sdk.model.organization.OrganizationTheme
import es.zaltaren.sdk.utils.Handler
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK's access to the dashboard: the REST client with the account's credentials, the runner
 * of cached requests with its disk cache, and the fetches that are not one cached JSON request
 * (POI categories, images, files, remote config, rail width), the account's theme and the removal
 * of the user's data. Observers hear of each login and logout.
 */
class DataRepository(
    @JvmField val context: Context,
    @JvmField val credentialsStore: CredentialsStore,
    @JvmField val httpRequestExecutor: HttpRequestExecutor,
    @JvmField val cache: ClearableCache,
    @JvmField val loginObservers: ObserverList<Runnable>,
    @JvmField val logoutObservers: ObserverList<Runnable>
) {

    /**
     * Holds the session that deleteDbUserData clears, together with the caches.
     */
    @JvmField
    val apiClient = RestClient(credentialsStore)

    @JvmField
    val cacheStorage = CacheStorage(context)

    @JvmField
    val requestRunner = RequestExecutor()

    /**
     * Reuses the first LocalCache already registered in the shared ClearableCache and registers a
     * new one only when there is none, so the icons are cleared together with the other caches.
     */
    private val icons: LocalCache = cache.caches.filterIsInstance<LocalCache>().firstOrNull()
        ?: LocalCache().also { cache.caches.add(it) }

    init {
        // Registered so that ClearableCache.clear, whether on invalidation or on a change of user,
        // also empties the disk cache.
        cache.caches.add(cacheStorage)
    }

    fun fetchPoiCategories(requestOptions: NetworkRequestOptions, callback: RepositoryCallback) {
        fetchList(ApiEndpoints.poiCategories, "poi_categories.json", JsonListParser(PoiCategoryJsonParser()), requestOptions, callback)
    }

    /**
     * Always uses the default request options, whatever the caller's configuration.
     */
    fun fetchRemoteConfig(handler: Handler<Any>) {
        fetchList(ApiEndpoints.configurations, "configurations.json", JsonListParser(RemoteConfigParser()), RequestConfig().toRequestOptions(),
            RepositoryCallback(this, handler))
    }

    /**
     * Runs a cached request for a JSON list of the dashboard.
     */
    fun fetchList(endpoint: ApiEndpoints.Endpoint, cacheKey: String, parser: JsonListParser<*>,
                          requestOptions: NetworkRequestOptions, callback: RepositoryCallback) {
        // cacheStore stays null until initialize runs; the call is synchronized and makes the
        // store only once.
        cacheStorage.initialize()
        // The cache key also serves as the request's name.
        val request = CachedRequest(apiClient, endpoint, cacheKey, cacheStorage.cacheStore, ResponseReader(), parser, cacheKey)
        requestRunner.execute(requestOptions, callback, request, arrayOf(), context)
    }

    /**
     * A building's floors and its paths graph (the JSON of the dashboard), as [BuildingPaths].
     */
    fun fetchBuilding(buildingIdentifier: String, options: ModelPreloadOptions, callback: RepositoryCallback) {
        // Two cached requests are chained: the paths graph is asked for only after the floors
        // arrive, and a failure of either goes to the caller's callback, so the callback never
        // gets a half result.
        cacheStorage.initialize()
        val args = arrayOf(buildingIdentifier)
        val floors = CachedRequest(apiClient, ApiEndpoints.buildingFloors, joinPath(buildingIdentifier, "floors.json"),
            cacheStorage.cacheStore, ResponseReader(), JsonListParser(FloorParser()), "fetchBuildingFloors")
        requestRunner.execute(options.requestOptions, RepositoryCallback(this, object : Handler<Any> {
            override fun onSuccess(floorList: Any) {
                // The identity reader and converter keep the paths body as the raw JSON string,
                // which becomes BuildingPaths.graph.
                val paths = CachedRequest(apiClient, ApiEndpoints.buildingPaths, joinPath(buildingIdentifier, "paths.json"),
                    cacheStorage.cacheStore, { it }, { it as String }, "fetchBuildingPaths")
                // The qualified this is needed: inside the anonymous Handler, a plain this would
                // be the handler, not the repository.
                requestRunner.execute(options.requestOptions, RepositoryCallback(this@DataRepository, object : Handler<Any> {
                    @Suppress("UNCHECKED_CAST")
                    override fun onSuccess(graph: Any) {
                        callback.onSuccess(BuildingPaths(floorList as Collection<Floor>, graph as String))
                    }

                    override fun onFailure(error: Error) {
                        callback.onFailure(error)
                    }
                }), paths, args, context)
            }

            override fun onFailure(error: Error) {
                callback.onFailure(error)
            }
        }), floors, args, context)
    }

    /**
     * The floor's map image as a Bitmap, kept in the disk cache under the building.
     */
    fun fetchFloorMap(buildingIdentifier: String, mapUrl: URL, requestOptions: NetworkRequestOptions, callback: RepositoryCallback) {
        // The key joins the building identifier with the URL's last segment, e.g. building "42"
        // and ".../maps/f1.png" give "42" joined with "f1.png".
        val url = mapUrl.asStringURL()
        fetchImage(url, joinPath(buildingIdentifier, url.substringAfterLast('/')), requestOptions, null, callback)
    }

    /**
     * The category's icon (selected or not), named after its code, also kept in memory.
     */
    fun fetchPoiCategoryIcon(category: PoiCategory, useSelectedIcon: Boolean, requestOptions: NetworkRequestOptions,
                             callback: RepositoryCallback, iconOptions: DefaultIconOptions) {
        // E.g. code "cafe" with the selected icon gives "cafe_selected.png"; the memory cache is
        // keyed by the full URL.
        val name = category.code + (if (useSelectedIcon) "_selected" else "") + ".png"
        val url = ApiEndpoints.dashboard.buildUrl("uploads/categories/$name")
        val icon = icons.get(url)
        // A memory hit answers at once on the calling thread, with no disk read or download.
        if (icon != null) {
            callback.onSuccess(icon)
            return
        }
        fetchImage(url, joinPath("poi_categories", name), requestOptions, iconOptions, object : Handler<Any> {
            override fun onSuccess(bitmap: Any) {
                // Reached only with a decoded Bitmap, so the memory cache never holds bytes that
                // failed to decode.
                icons.put(url, bitmap)
                callback.onSuccess(bitmap)
            }

            override fun onFailure(error: Error) {
                callback.onFailure(error)
            }
        })
    }

    private fun fetchImage(url: String, cacheKey: String, requestOptions: NetworkRequestOptions,
                           bitmapOptions: BitmapFactory.Options?, callback: Handler<Any>) {
        cacheStorage.initialize()
        val store = cacheStorage.cacheStore
        // The disk cache is read only under USE_CACHE. A missing entry, or bytes that do not
        // decode, fall through to the download, so a stale or broken entry is fetched again.
        if (requestOptions.cacheStrategy == NetworkOptions.CacheStrategy.USE_CACHE) {
            val cached = store.read(cacheKey, ZaltarenSdk.configuration().cacheMaxAge)
            val bitmap: Bitmap? = cached?.let { BitmapFactory.decodeByteArray(it, 0, it.size, bitmapOptions) }
            if (bitmap != null) {
                callback.onSuccess(bitmap)
                return
            }
        }
        apiClient.download(url, ByteArrayRequest(object : RequestCallback.Callback {
            override fun onSuccess(result: Any) {
                val bytes = result as ByteArray
                // The bytes are written to disk only when they decode, so an answer that is not an
                // image is never cached and is asked for again next time.
                if (decode(bytes, bitmapOptions, callback)) {
                    store.write(cacheKey, bytes)
                }
            }

            override fun onFailure(error: Error) {
                callback.onFailure(error)
            }
        }))
    }

    /**
     * Reports the outcome to the callback itself and returns whether the bytes were an image,
     * which the caller uses only to decide on caching.
     */
    private fun decode(bytes: ByteArray, options: BitmapFactory.Options?, callback: Handler<Any>): Boolean {
        val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        if (bitmap == null) {
            callback.onFailure(ErrorMapper.invalidResponse("not an image"))
        } else {
            callback.onSuccess(bitmap)
        }
        return bitmap != null
    }

    /**
     * Downloads a file of the dashboard (path relative to it) into the cache directory; the
     * handler gets the File.
     */
    fun downloadFile(path: String, requestOptions: NetworkRequestOptions, handler: Handler<Any>) {
        apiClient.download(path, ByteArrayRequest(object : RequestCallback.Callback {
            override fun onSuccess(result: Any) {
                // The file is named after the path's last segment, e.g. "models/b42.dat" becomes
                // b42.dat in the cache directory, and a file of that name is overwritten.
                val file = File(context.cacheDir, path.substringAfterLast('/'))
                file.writeBytes(result as ByteArray)
                handler.onSuccess(file)
            }

            override fun onFailure(error: Error) {
                handler.onFailure(error)
            }
        }))
    }

    /**
     * Removes the user's data held by the SDK: its caches and session. Runs on the calling thread.
     */
    fun deleteDbUserData(handler: Handler<Any>?) {
        // Caches go first, then the session, then the logout observers run; the handler hears true
        // only after all three.
        cache.clear()
        apiClient.session.clear()
        logoutObservers.forEach { it.run() }
        handler?.onSuccess(true)
    }

    fun deliverOrganizationTheme(handler: Handler<OrganizationTheme>, theme: OrganizationTheme?) {
        // The theme is passed as given, null included.
        handler.onSuccess(theme)
    }

    /**
     * The access points of every building of the user ([BuildingAps]), for the building detection.
     */
    fun downloadBuildingAps(options: ModelPreloadOptions, callback: RepositoryCallback) {
        // Keyed "model_aps.json" under the model endpoint's "aps" child; each list element becomes
        // a BuildingAps.
        fetchList(ApiEndpoints.model.child("aps"), "model_aps.json", JsonListParser { BuildingAps.parse(it) }, options.requestOptions, callback)
    }

    /**
     * The [ModelInfo] of a building's positioning model.
     */
    fun downloadModelInfo(buildingIdentifier: String, options: ModelPreloadOptions, handler: Handler<Any>) {
        // Not cached: the building goes into the query string of the model URL, and each call asks
        // the dashboard again.
        apiClient.enqueue(apiClient.request(ApiEndpoints.model.resolveUrl() + "?building_id=" + buildingIdentifier).build(),
            StringBodyCallback(object : RequestExecutor.Callback {
                override fun onSuccess(result: Any) {
                    val info = try {
                        ModelInfo.parse(JSONObject(result as String))
                    } catch (e: JSONException) {
                        // The return leaves onSuccess, so the handler hears either the JSON error
                        // or the parsed info, never both.
                        return handler.onFailure(ErrorMapper.jsonError(e))
                    }
                    handler.onSuccess(info)
                }

                override fun onFailure(error: Error) {
                    handler.onFailure(error)
                }
            }))
    }

    /**
     * Reading and updating both expect an answer body such as {"rail_width": 1.5}, which reaches
     * the handler as 1.5f.
     */
    fun fetchRailWidth(buildingIdentifier: String, handler: Handler<Float>) {
        apiClient.enqueue(apiClient.request(ApiEndpoints.railWidth.resolveUrl(buildingIdentifier)).build(),
            StringBodyCallback(railWidthCallback(handler)))
    }

    fun updateRailWidth(buildingIdentifier: String, width: Float, handler: Handler<Any>) {
        // The width is sent under the same "rail_width" key that railWidthCallback reads back from
        // the answer.
        apiClient.send(ApiEndpoints.railWidth.resolveUrl(buildingIdentifier), "PUT",
            JSONObject().put("rail_width", width.toDouble()), railWidthCallback(handler))
    }

    private fun railWidthCallback(handler: Handler<*>) = object : RequestExecutor.Callback {
        override fun onSuccess(result: Any) {
            try {
                // For updateRailWidth the handler is a Handler<Any>, and it receives the Float the
                // dashboard echoes back.
                @Suppress("UNCHECKED_CAST")
                (handler as Handler<Float>).onSuccess(JSONObject(result as String).getDouble("rail_width").toFloat())
            } catch (e: JSONException) {
                // Invalid JSON or a missing "rail_width" key both end here as a JSON error.
                handler.onFailure(ErrorMapper.jsonError(e))
            }
        }

        override fun onFailure(error: Error) {
            handler.onFailure(error)
        }
    }
}

/**
 * A building's floors and its paths graph, as the dashboard's JSON.
 */
class BuildingPaths(@JvmField val floors: Collection<Floor>, @JvmField val graph: String)
