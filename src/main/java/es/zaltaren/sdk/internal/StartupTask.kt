package es.zaltaren.sdk.internal

/**
 * Run on the worker thread at SDK start when there is an account: prepares the disk cache of
 * dashboard answers, so the first fetch does not. It asks the dashboard nothing, since the app
 * may not have set the dashboard's URL yet.
 */
class StartupTask(val manager: CommunicationManagerImpl) : Runnable {
    override fun run() {
        manager.dataManager.cacheStorage.initialize()
    }
}
