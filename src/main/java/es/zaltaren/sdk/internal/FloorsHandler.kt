/*
 * Receives the floors untyped, casts them to Floors and passes a new list sorted by ascending
 * level to the handler. Errors go to errorHandler. When a handler is null, its call is skipped.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

/**
 * Hands a building's floors on ordered by level, from the lowest.
 */
class FloorsHandler(
    val manager: CommunicationManagerImpl,
    val handler: Handler<*>?,
    val errorHandler: Handler<*>?,
    val requestConfig: RequestConfig
) : Handler<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(floors: Any) {
        (handler as Handler<Any>?)?.onSuccess((floors as Collection<Floor>).sortedBy { it.level })
    }

    override fun onFailure(error: Error) {
        errorHandler?.onFailure(error)
    }
}
