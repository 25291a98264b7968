/*
 * Links a building AP download to a Boolean result callback. On failure it runs an insert
 * coroutine on the repository's scope, and that coroutine's conflict flag decides whether the
 * error or success is reported. On success it batch-inserts the received list before it logs and
 * reports success.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import kotlinx.coroutines.launch

class ApInsertHandler(
    private val resultCallback: CallbackAdapter<Boolean>
) : Handler<Any> {
    override fun onFailure(e: Error) {
        val apsRepository = ModelApsRepository(SdkState.modelApsDao())
        val onInsertComplete = ApInsertResultCallback(resultCallback, e)
        // launch returns at once, so onFailure returns before the result callback fires.
        apsRepository.launch { ApInsertCoroutine(onInsertComplete).run() }
    }

    override fun onSuccess(values: Any?) {
        val buildings = values as List<*>?
        val apsRepository = ModelApsRepository(SdkState.modelApsDao())
        if (buildings != null) {
            // The log and success are reported only after this batch insert finishes. A null list
            // skips the insert but still reports success.
            apsRepository.launch {
                ApBatchInsertCoroutine(apsRepository, buildings).run()
                Logger.log("Finish DB INSERTS - ${buildings.size}", "time_measurement")
                resultCallback.onSuccess(true)
            }
        } else {
            Logger.log("Finish DB INSERTS - ${buildings?.size}", "time_measurement")
            resultCallback.onSuccess(true)
        }
    }
}
