/*
 * Runnable that fetches every POI visible to the user. It builds request options from the optional
 * config's network options, sends a cached request for the POI endpoint through the repository's
 * request runner, and hands the parsed list to AllPoisHandler.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.communication.CommunicationConfig
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.utils.Handler

class FetchAllPoisTask(
    val dataManager: CommunicationManagerImpl,
    val communicationConfig: CommunicationConfig?,
    val handler: Handler<*>?
) : Runnable {
    override fun run() {
        val manager = dataManager
        val config = communicationConfig
        val networkOptions: NetworkOptions? = config?.networkOptions
        val callback = handler
        val repository = manager.dataManager
        val requestOptions = NetworkRequestOptions(NetworkRequestOptions.Builder()).withNetworkOptions(networkOptions)
        // AllPoisHandler receives the caller's handler in two positions, so both of its outgoing
        // paths end at the caller.
        val allPoisHandler = AllPoisHandler(manager, callback, callback)
        // The cache path is fixed: "all_pois/all_pois.json", one entry shared by every call.
        val path = String.format("%s/%s", "all_pois", "all_pois.json")
        val apiClient = repository.apiClient
        val endpoint = ApiEndpoints.pois
        val storage = repository.cacheStorage as CacheStorage
        storage.initialize()
        val store = storage.cacheStore
        val request = CachedRequest(
            apiClient,
            endpoint,
            path,
            store,
            ResponseReader(),
            JsonListParser(PoiJsonParser()),
            "fetchAllUserPois"
        )
        // An empty argument array is passed, unlike the building fetches, which pass the building
        // identifier.
        repository.requestRunner.execute(
            requestOptions,
            RepositoryCallback(repository, allPoisHandler),
            request,
            arrayOf<String>(),
            repository.context
        )
    }
}
