package es.zaltaren.sdk.internal

import android.content.Context
import android.os.Handler
import es.zaltaren.sdk.communication.HttpRequest
import es.zaltaren.sdk.communication.HttpRequestExecutor

/**
 * Sends one dashboard request again and again, [intervalMs] after each answer, until cancelled;
 * the scheduling runs on the given handler's thread.
 */
class RequestQueue(
    @JvmField val context: Context,
    @JvmField val handler: Handler,
    @JvmField val executor: HttpRequestExecutor,
    @JvmField val poster: MainThreadPoster
) {
    private var repeating: Runnable? = null

    @Synchronized
    fun repeat(request: () -> HttpRequest, intervalMs: Long) {
        cancel()
        val task = object : Runnable {
            override fun run() {
                if (repeating === this) {
                    executor.execute(context, request())
                    handler.postDelayed(this, intervalMs)
                }
            }
        }
        repeating = task
        handler.post(task)
    }

    @Synchronized
    fun cancel() {
        repeating?.let { handler.removeCallbacks(it) }
        repeating = null
    }
}
