/*
 * Runnable that chains two requests. It first fetches the POI categories, then, on success, runs a
 * CachedRequest for the building's building.json. That response is parsed by parse with the
 * categories captured from the first step. Results and errors of the second request reach handler
 * through RepositoryCallback; a category failure goes straight to handler. Nothing is fetched
 * until run is called.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.utils.Handler
import org.json.JSONObject

/**
 * A worker-thread task that fetches everything about one building (its floors, indoor and outdoor
 * POIs and events) in one cached request, after the POI categories, which are merged into the
 * POIs.
 */
class BuildingInfoTask(
    val manager: CommunicationManagerImpl,
    val requestConfig: RequestConfig,
    val handler: Handler<*>?,
    val buildingIdentifier: String
) : Runnable {
    override fun run() {
        val repository = manager.dataManager
        val requestOptions = requestConfig.toRequestOptions()
        repository.fetchPoiCategories(requestOptions, RepositoryCallback(repository, object : Handler<Any> {
            override fun onSuccess(categories: Any) {
                // Initialised before cacheStore is read for the request below.
                repository.cacheStorage.initialize()
                val request = CachedRequest(
                    repository.apiClient, ApiEndpoints.building, joinPath(buildingIdentifier, "building.json"),
                    repository.cacheStorage.cacheStore, ResponseReader(),
                    { json -> parse(json as JSONObject, categories as Collection<*>) }, "fetchBuildingInfo"
                )
                repository.requestRunner.execute(
                    requestOptions, RepositoryCallback(repository, handler), request, arrayOf(buildingIdentifier), repository.context
                )
            }

            // handler may be null, in which case the error is dropped.
            override fun onFailure(error: Error) {
                handler?.onFailure(error)
            }
        }))
    }

    @Suppress("UNCHECKED_CAST")
    private fun parse(json: JSONObject, categories: Collection<*>): BuildingInfo {
        // One POI list parser serves both the indoor and the outdoor arrays.
        val pois = JsonListParser(PoiJsonParser())
        // getJSONArray throws when any of floors, indoor_pois, outdoor_pois or events is missing.
        // As with the location, width and height that BuildingJsonParser requires, the whole parse
        // then fails and no partial BuildingInfo is built.
        return BuildingInfo(
            BuildingJsonParser().parse(json),
            JsonListParser(FloorParser()).convert(json.getJSONArray("floors")),
            CommunicationManagerImpl.mergeCategories(manager, categories, pois.convert(json.getJSONArray("indoor_pois"))) as Collection<Poi>,
            CommunicationManagerImpl.mergeCategories(manager, categories, pois.convert(json.getJSONArray("outdoor_pois"))) as Collection<Poi>,
            EventJsonParser.ListParser().convert(json.getJSONArray("events"))
        )
    }
}
