package es.zaltaren.sdk.internal

import es.zaltaren.sdk.communication.CommunicationConfig
import es.zaltaren.sdk.utils.Handler

/**
 * A worker-thread task that fetches the account's buildings through the cached request path.
 */
class BuildingsTask(
    val manager: CommunicationManagerImpl,
    val communicationConfig: CommunicationConfig?,
    val handler: Handler<*>?
) : Runnable {
    override fun run() {
        val repository = manager.dataManager
        repository.fetchList(
            ApiEndpoints.buildings, "buildings.json", JsonListParser(BuildingJsonParser()),
            RequestConfig(communicationConfig).toRequestOptions(), RepositoryCallback(repository, handler)
        )
    }
}
