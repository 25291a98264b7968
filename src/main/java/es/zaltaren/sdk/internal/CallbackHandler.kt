package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Hands a result or error to the caller's handler on the main thread; without a handler both are
 * dropped.
 */
class CallbackHandler<T>(
    @JvmField val manager: CommunicationManagerImpl,
    @JvmField val handler: Handler<T>?
) : Handler<T> {

    private val mainThread = android.os.Handler(manager.context.mainLooper)

    override fun onSuccess(data: T) {
        mainThread.post { handler?.onSuccess(data) }
    }

    override fun onFailure(error: Error) {
        mainThread.post { handler?.onFailure(error) }
    }
}
