package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler
import java.util.concurrent.atomic.AtomicInteger

/**
 * Downloads the positioning models of the given buildings from the dashboard into the disk cache,
 * one after the other, with their floor images: for each building its info, then
 * [ModelInfoRequestHandler], [ModelInfoHandler], [ModelDownloadHandler] and
 * [ModelDownloadCallback]; the callback gets each building's id once its model is kept, or the
 * error.
 */
class ModelDownloader(
    private val manager: CommunicationManagerImpl,
    private val buildings: List<String>?,
    @JvmField val requestOptions: NetworkRequestOptions
) {

    @JvmField
    var callback: Handler<String>? = null

    @JvmField
    val subscriptionKey = "prefetch-" + counter.incrementAndGet()

    @JvmField
    val tag: String = ModelDownloader::class.java.simpleName

    fun start() {
        downloadNext(buildings ?: emptyList(), ModelPreloadOptions(requestOptions, true), callback!!)
    }

    /**
     * Downloads the first building of the list; its handlers go on with the rest.
     */
    fun downloadNext(buildingIds: List<String>, options: ModelPreloadOptions, callback: Handler<String>) {
        val buildingId = buildingIds.firstOrNull() ?: return
        val rest = buildingIds.drop(1)
        BuildingInfoTask(manager, RequestConfig(), object : Handler<Any> {
            override fun onSuccess(info: Any) {
                manager.dataManager.cacheStorage.initialize()
                val cached = manager.dataManager.cacheStorage.cacheStore.read(joinPath(buildingId, "model.json"), Long.MAX_VALUE) != null
                ModelInfoRequestHandler(buildingId, options, this@ModelDownloader, rest, callback, info as BuildingInfo)
                    .onSuccess(ModelCheckResult(buildingId, cached))
            }

            override fun onFailure(error: Error) {
                notifyError(error)
                downloadNext(rest, options, callback)
            }
        }, buildingId).run()
    }

    /**
     * Loads the floors' map images into the disk cache, one after the other; the handler then gets
     * the building's id, or the first error.
     */
    fun preloadFloorImages(floors: ArrayList<Floor>, options: ModelPreloadOptions, handler: Handler<Any>) {
        val floor = floors.firstOrNull { it.mapUrl != null }
        if (floor == null) {
            handler.onSuccess(floors.firstOrNull()?.buildingIdentifier.orEmpty())
            return
        }
        floors.remove(floor)
        manager.dataManager.fetchFloorMap(floor.buildingIdentifier, floor.mapUrl, options.requestOptions,
            RepositoryCallback(manager.dataManager, object : Handler<Any> {
                override fun onSuccess(bitmap: Any) {
                    if (floors.isEmpty()) handler.onSuccess(floor.buildingIdentifier) else preloadFloorImages(floors, options, handler)
                }

                override fun onFailure(error: Error) {
                    handler.onFailure(error)
                }
            }))
    }

    fun notifyError(error: Error) {
        callback?.onFailure(error)
    }

    companion object {
        private val counter = AtomicInteger()
    }
}
