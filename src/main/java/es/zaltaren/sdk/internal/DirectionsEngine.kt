package es.zaltaren.sdk.internal

import es.zaltaren.sdk.directions.DirectionsManager
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.utils.Handler

/**
 * The SDK's directions: the user's buildings are fetched, the request's building picked
 * ([DirectionsHandler]), its floors and paths graph fetched and the route computed on them
 * ([DirectionsCallback], [RouteCalculator]); the route or the error reaches the handler on the main
 * thread.
 */
class DirectionsEngine(@JvmField val dataRepository: DataRepository) : DirectionsManager {

    override fun requestDirections(request: DirectionsRequest, handler: Handler<Route>) {
        val options = ModelPreloadOptions(RequestConfig().toRequestOptions())
        val buildingsHandler = DirectionsHandler(this, request.from.buildingIdentifier, options, true, request, handler)
        SdkState.executor.execute {
            dataRepository.fetchList(
                ApiEndpoints.buildings, "buildings.json", JsonListParser(BuildingJsonParser()), options.requestOptions,
                RepositoryCallback(dataRepository, buildingsHandler)
            )
        }
    }

    /**
     * Hands the error to the caller's handler on the main thread.
     */
    fun reportError(handler: Handler<*>, error: Error) {
        SdkState.mainHandler.post { handler.onFailure(error) }
    }
}
