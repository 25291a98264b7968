package es.zaltaren.sdk.internal

import es.zaltaren.sdk.directions.DirectionsManager
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.utils.Handler

/**
 * The SDK's directions: routes between two points of a building, over the building's paths graph
 * of the dashboard.
 */
class DirectionsEngine(@JvmField val dataRepository: DataRepository) : DirectionsManager {

    override fun requestDirections(request: DirectionsRequest, handler: Handler<Route>) {
        reportError(handler, createInternalError("route search over the paths graph is not available"))
    }

    /**
     * Hands the error to the caller's handler on the main thread.
     */
    fun reportError(handler: Handler<*>, error: Error) {
        SdkState.mainHandler.post { handler.onFailure(error) }
    }
}
