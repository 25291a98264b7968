package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Hands the POI categories on to the next step (the caller, or a POI fetch that merges them in).
 */
class PoiCategoriesHandler(
    val manager: CommunicationManagerImpl,
    val handler: Handler<*>?,
    val requestConfig: RequestConfig,
    val errorHandler: Handler<*>?
) : Handler<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(categories: Any) {
        (handler as Handler<Any>?)?.onSuccess(ArrayList(categories as Collection<*>))
    }

    override fun onFailure(error: Error) {
        errorHandler?.onFailure(error)
    }
}
