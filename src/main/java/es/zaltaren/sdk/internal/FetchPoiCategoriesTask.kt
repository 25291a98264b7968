/*
 * Runnable that fetches POI categories on the worker thread. A RequestConfig built from the
 * optional config supplies the request options, and PoiCategoriesHandler, given the caller's
 * handler in two positions, receives the repository result through RepositoryCallback.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.communication.CommunicationConfig
import es.zaltaren.sdk.utils.Handler

class FetchPoiCategoriesTask(
    val dataManager: CommunicationManagerImpl,
    val communicationConfig: CommunicationConfig?,
    val handler: Handler<*>?
) : Runnable {
    override fun run() {
        val manager = dataManager
        val requestConfig = RequestConfig(communicationConfig)
        val callback = handler
        val repository = manager.dataManager
        val requestOptions = requestConfig.toRequestOptions()
        val categoriesHandler = PoiCategoriesHandler(manager, callback, requestConfig, callback)
        repository.fetchPoiCategories(requestOptions, RepositoryCallback(repository, categoriesHandler))
    }
}
