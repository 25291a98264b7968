/*
 * Runs as the second step of a chain. onSuccess receives the categories, starts a cached request
 * for the building's POIs, and an inner handler merges the categories with the POIs before it
 * calls the caller's handler. A failure in either step goes to errorHandler, or is dropped when
 * that handler is null.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Given the POI categories, fetches the building's indoor POIs through the cached request path
 * and hands them on with the categories merged in.
 */
open class IndoorPoisHandler(
    val manager: CommunicationManagerImpl,
    val handler: Handler<*>?,
    val buildingIdentifier: String,
    val requestConfig: RequestConfig,
    val errorHandler: Handler<*>?,
    private val endpoint: ApiEndpoints.Endpoint = ApiEndpoints.buildingPois,
    private val fileName: String = "pois.json"
) : Handler<Any> {

    override fun onSuccess(categories: Any) {
        val repository = manager.dataManager
        // The cache storage is initialised before its cacheStore is handed to the request.
        repository.cacheStorage.initialize()
        val request = CachedRequest(
            repository.apiClient, endpoint, joinPath(buildingIdentifier, fileName), repository.cacheStorage.cacheStore,
            ResponseReader(), JsonListParser(PoiJsonParser()), "fetchBuildingPois"
        )
        // Captures categories from the outer call, so the merge runs once the POIs arrive.
        val merging = object : Handler<Any> {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(pois: Any) {
                (handler as Handler<Any?>?)?.onSuccess(
                    CommunicationManagerImpl.mergeCategories(manager, categories as Collection<*>, pois as Collection<*>)
                )
            }

            override fun onFailure(error: Error) {
                errorHandler?.onFailure(error)
            }
        }
        // RepositoryCallback wraps the merging handler, and the building id is passed as the
        // request's argument.
        repository.requestRunner.execute(
            requestConfig.toRequestOptions(), RepositoryCallback(repository, merging), request, arrayOf(buildingIdentifier), repository.context
        )
    }

    override fun onFailure(error: Error) {
        errorHandler?.onFailure(error)
    }
}
