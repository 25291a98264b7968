/*
 * Builds one cached dashboard request for a floor's calibrated areas and runs it with default
 * request options, its result reaching the handler through a RepositoryCallback.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.CalibrationArea
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

/**
 * A worker-thread task that fetches the calibrated areas of a floor.
 */
class CalibratedAreaTask(
    val manager: CommunicationManagerImpl,
    val floor: Floor,
    val handler: Handler<*>,
    val building: Building
) : Runnable {
    override fun run() {
        val repository = manager.dataManager
        // The disk cache is made lazily, so without this call cacheStore could still be null here.
        repository.cacheStorage.initialize()
        // Cached under the floor's identifier joined with "calibrated_area.json", so each floor
        // keeps its own entry.
        val request = CachedRequest(
            repository.apiClient, ApiEndpoints.calibratedArea, joinPath(floor.identifier, "calibrated_area.json"),
            repository.cacheStorage.cacheStore, ResponseReader(), JsonListParser { CalibrationArea() }, "fetchCalibratedArea"
        )
        repository.requestRunner.execute(
            RequestConfig().toRequestOptions(), RepositoryCallback(repository, handler), request, arrayOf(floor.identifier), repository.context
        )
    }
}
