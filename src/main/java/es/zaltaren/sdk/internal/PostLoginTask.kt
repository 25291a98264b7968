package es.zaltaren.sdk.internal

/**
 * Run on the worker thread once the dashboard accepted the credentials: fetches the account's
 * buildings into the cache, for the map that usually follows.
 */
class PostLoginTask(val manager: CommunicationManagerImpl) : Runnable {
    override fun run() {
        BuildingsTask(manager, null, null).run()
    }
}
