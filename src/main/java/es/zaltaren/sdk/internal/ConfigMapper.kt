package es.zaltaren.sdk.internal

import es.zaltaren.sdk.communication.CommunicationConfig
import es.zaltaren.sdk.communication.CommunicationConfigImpl
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl

/**
 * Reads the communication config of the deprecated map-taking calls: the map's "cacheStrategy"
 * (a NetworkOptions.CacheStrategy or its name); the defaults without it.
 */
object ConfigMapper {

    const val CACHE_STRATEGY = "cacheStrategy"

    @JvmStatic
    fun map(map: Map<String, Any?>?): CommunicationConfig {
        val builder = NetworkOptionsImpl.Builder()
        when (val strategy = map?.get(CACHE_STRATEGY)) {
            is NetworkOptions.CacheStrategy -> builder.cacheStrategy(strategy)
            is String -> builder.cacheStrategy(NetworkOptions.CacheStrategy.valueOf(strategy))
        }
        return CommunicationConfigImpl(builder.build())
    }
}
