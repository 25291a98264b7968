package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * Downloads the positioning models of the given buildings from the dashboard into the disk cache,
 * one after the other; the callback gets each building's id once its model is kept, or the error.
 */
class ModelDownloader(buildings: List<String>?, @JvmField val requestOptions: NetworkRequestOptions) {

    @JvmField
    var callback: Handler<String>? = null

    @JvmField
    val subscriptionKey = "prefetch-" + counter.incrementAndGet()

    private val pending = ArrayDeque(buildings ?: emptyList())

    fun start() {
        downloadNext()
    }

    @Synchronized
    fun downloadNext() {
        val buildingId = pending.poll() ?: return
        val repository = SdkState.dataRepository
        val client = repository.apiClient
        client.enqueue(client.request(ApiEndpoints.model.resolveUrl() + "?building_id=" + buildingId).build(),
            StringBodyCallback(object : RequestExecutor.Callback {
                override fun onSuccess(result: Any) {
                    repository.cacheStorage.initialize()
                    repository.cacheStorage.cacheStore.write(joinPath(buildingId, "model.json"), (result as String).toByteArray())
                    callback?.onSuccess(buildingId)
                    downloadNext()
                }

                override fun onFailure(error: Error) {
                    notifyError(error)
                    downloadNext()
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
