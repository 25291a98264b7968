/*
 * Second step of a building model download. Once the model info arrives, it asks the
 * ZaltarenDataManager for the model itself, passing a ModelDownloadHandler wrapped in a
 * ModelRepositoryCallback with the shared data repository. On failure it reports the error and
 * calls downloadNext, so the remaining downloads still proceed.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.utils.Handler
import es.zaltaren.sdk.v1.ZaltarenDataManager

class ModelInfoHandler(
    val options: ModelPreloadOptions,
    val downloader: ModelDownloader,
    val floorIds: List<String>,
    val callback: Handler<String>,
    val buildingInfo: BuildingInfo,
    val buildingId: String
) : Handler<Any> {

    override fun onFailure(error: Error) {
        val tag = downloader.tag
        val message = "modelInfo buildingId: $buildingId, $error"
        downloader.notifyError(error)
        downloader.downloadNext(floorIds, options, callback)
    }

    override fun onSuccess(value: Any?) {
        // A null model info is passed on to retrieveModelForBuilding as it is.
        val modelInfo = value as ModelInfo?
        val repository = SdkState.dataRepository
        val downloadHandler = ModelDownloadHandler(options, downloader, floorIds, callback, buildingInfo, buildingId)
        Logger.log("Thread downloadBuildingModel: " + Thread.currentThread().name, "thread_info")
        ZaltarenDataManager.getZaltarenDataManager().retrieveModelForBuilding(
            modelInfo, options,
            ModelRepositoryCallback(repository, downloadHandler)
        )
    }
}
