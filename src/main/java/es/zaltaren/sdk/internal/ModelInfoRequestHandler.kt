/*
 * First step of the per-building chain. On success it asks the data repository for the building's
 * model info and hands the answer to a ModelInfoHandler carrying the same options, floor ids,
 * callback and building. On failure it reports the error and continues with downloadNext.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.utils.Handler

class ModelInfoRequestHandler(
    val buildingId: String,
    val options: ModelPreloadOptions,
    val downloader: ModelDownloader,
    val floorIds: List<String>,
    val callback: Handler<String>,
    val buildingInfo: BuildingInfo
) : Handler<Any> {

    override fun onFailure(error: Error) {
        val tag = downloader.tag
        val message = "modelInfo buildingId: $buildingId, $error"
        downloader.notifyError(error)
        downloader.downloadNext(floorIds, options, callback)
    }

    override fun onSuccess(value: Any?) {
        val modelInfo = value as ModelCheckResult?
        val repository = SdkState.dataRepository
        repository.downloadModelInfo(
            buildingId, options,
            ModelInfoHandler(options, downloader, floorIds, callback, buildingInfo, buildingId)
        )
    }
}
