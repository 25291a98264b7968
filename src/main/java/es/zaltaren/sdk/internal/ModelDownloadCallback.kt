/*
 * Resumes the model download chain after floor images have been preloaded. Success and failure
 * both call downloadNext with the same floor ids, options and callback, and failure first reports
 * the error through the downloader.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

class ModelDownloadCallback(val downloader: ModelDownloader, val floorIds : List<String>, val options: ModelPreloadOptions, val callback: Handler<String>) :
    Handler<Any> {
    override fun onSuccess(value: Any?) {
        val buildingId = value as String
        downloader.downloadNext(floorIds, options, callback)
    }

    override fun onFailure(error: Error) {
        downloader.notifyError(error)
        downloader.downloadNext(floorIds, options, callback)
    }
}
