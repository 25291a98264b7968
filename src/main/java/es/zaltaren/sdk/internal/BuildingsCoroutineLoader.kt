/*
 * Exposes the callback-based building AP download as a suspend function that resumes with a
 * Boolean. fetchBuildings wraps its continuation in a CallbackAdapter, passes that to an
 * ApInsertHandler, and hands the handler to downloadBuildingAps through a RepositoryCallback; the
 * caller stays suspended until the handler reports.
 */
package es.zaltaren.sdk.internal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class BuildingsCoroutineLoader(
    private val repositoryFacade: DataRepository,
    coroutineContext: CoroutineContext = Dispatchers.IO,
) : CoroutineScope {

    /**
     * The scope is built from the given context, which is IO by default, and coroutineContext
     * delegates to it.
     */
    private val scope = CoroutineScope(coroutineContext)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    suspend fun fetchBuildings(options: ModelPreloadOptions): Boolean =
            suspendCoroutine { continuation ->
                val callback = CallbackAdapter(continuation)
                val onComplete = ApInsertHandler(callback)
                repositoryFacade.downloadBuildingAps(options, RepositoryCallback(repositoryFacade, onComplete))
            }

    companion object {
        @JvmField
        val TAG: String = BuildingsCoroutineLoader::class.java.simpleName
    }
}
