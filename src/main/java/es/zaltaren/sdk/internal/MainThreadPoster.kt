package es.zaltaren.sdk.internal

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
class MainThreadPoster {
    private val handler = Handler(Looper.getMainLooper())

    fun post(work: Runnable) {
        handler.post(work)
    }
}
