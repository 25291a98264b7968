/*
 * Handler chained after a request for all POIs: on success it fetches the POI categories with
 * default request options, then hands handler the POIs merged with those categories. A failure of
 * either step goes to errorHandler. Both handlers may be null, and a null one drops its result.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Given all POIs of the user, fetches the POI categories and hands the POIs on with them merged
 * in.
 */
class AllPoisHandler(
    val manager: CommunicationManagerImpl,
    val handler: Handler<*>?,
    val errorHandler: Handler<*>?
) : Handler<Any> {

    override fun onSuccess(pois: Any) {
        val repository = manager.dataManager
        // The POIs are captured untyped and only cast to a collection once the categories arrive.
        repository.fetchPoiCategories(RequestConfig().toRequestOptions(), RepositoryCallback(repository, object : Handler<Any> {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(categories: Any) {
                (handler as Handler<Any?>?)?.onSuccess(
                    CommunicationManagerImpl.mergeCategories(manager, categories as Collection<*>, pois as Collection<*>)
                )
            }

            override fun onFailure(error: Error) {
                errorHandler?.onFailure(error)
            }
        }))
    }

    override fun onFailure(error: Error) {
        errorHandler?.onFailure(error)
    }
}
