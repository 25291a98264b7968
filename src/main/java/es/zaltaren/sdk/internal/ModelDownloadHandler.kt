/*
 * Handles the result of retrieving one building's model. On success it reports the building id,
 * then either moves to the next download or, when preloadImages is set, first preloads the floor
 * images with a ModelDownloadCallback that resumes the chain. A failure is reported unless its
 * message equals the NOT_CALIBRATED name, and the chain continues in either case.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.utils.Handler
import es.zaltaren.sdk.v1.ZaltarenModelTask

class ModelDownloadHandler(
    val options: ModelPreloadOptions,
    val downloader: ModelDownloader,
    val floorIds: List<String>,
    val callback: Handler<String>,
    val buildingInfo: BuildingInfo,
    val buildingId: String
) : Handler<Any> {

    override fun onFailure(error: Error) {
        val tag = downloader.tag
        val message = "model buildingId: $buildingId, $error"
        if (error.message != ZaltarenModelTask.ModelOfBuildingTaskCallback.ErrorType.NOT_CALIBRATED.name) {
            downloader.notifyError(error)
        }
        downloader.downloadNext(floorIds, options, callback)
    }

    override fun onSuccess(value: Any?) {
        callback.onSuccess(buildingId)
        if (!options.preloadImages) {
            downloader.downloadNext(floorIds, options, callback)
            return
        }
        // The building's floor list is copied before it is handed to the preload.
        val floors = ArrayList(buildingInfo.floors)
        downloader.preloadFloorImages(floors, options, ModelDownloadCallback(downloader, floorIds, options, callback))
    }
}
