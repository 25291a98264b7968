package es.zaltaren.sdk.internal

import es.zaltaren.sdk.utils.Handler

/**
 * Given the POI categories, fetches the building's outdoor POIs and hands them on with the
 * categories merged in.
 */
class OutdoorPoisHandler(
    manager: CommunicationManagerImpl,
    handler: Handler<*>?,
    buildingIdentifier: String,
    requestConfig: RequestConfig,
    errorHandler: Handler<*>?
) : IndoorPoisHandler(
    manager, handler, buildingIdentifier, requestConfig, errorHandler, ApiEndpoints.buildingExteriorPois, "exterior_pois.json"
)
