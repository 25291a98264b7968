package es.zaltaren.sdk.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands the SDK's events to its subscribers, each under a key. The last event posted is kept and
 * handed to a subscriber when it subscribes, so one that subscribes right after a post gets it.
 */
class EventBus {

    /**
     * Receives the bus's events.
     */
    fun interface Subscriber {
        fun onEvent(event: Any)
    }

    private val subscribers = ConcurrentHashMap<String, Subscriber>()

    @Volatile
    private var last: Any? = null

    fun post(event: Any) {
        last = event
        for (subscriber in subscribers.values) subscriber.onEvent(event)
    }

    fun subscribe(key: String, subscriber: Subscriber) {
        subscribers[key] = subscriber
        last?.let { subscriber.onEvent(it) }
    }

    fun unsubscribe(key: String) {
        subscribers.remove(key)
    }
}

/**
 * Posted when a prefetch of positioning data starts.
 */
class PrefetchStartEvent

/**
 * Starts its downloader when the prefetch starts, once; the downloader reports to the handler.
 */
class PrefetchCallback(
    @JvmField val handler: es.zaltaren.sdk.utils.Handler<String>,
    @JvmField val downloader: ModelDownloader
) : EventBus.Subscriber {
    override fun onEvent(event: Any) {
        if (event is PrefetchStartEvent) {
            SdkState.bus.unsubscribe(downloader.subscriptionKey)
            downloader.start()
        }
    }
}
