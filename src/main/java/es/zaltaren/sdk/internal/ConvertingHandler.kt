package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * A handler that turns a result into what the wrapped handler takes (the subclass's onSuccess)
 * and passes errors on to it unchanged.
 */
abstract class ConvertingHandler<T>(@JvmField val handler: Handler<*>?) : Handler<T> {

    override fun onFailure(error: Error) {
        handler?.onFailure(error)
    }
}
