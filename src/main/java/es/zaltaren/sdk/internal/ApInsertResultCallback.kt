/*
 * Turns a conflict flag into the final outcome: true sends the stored error to onFailure, and
 * false reports success.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error

class ApInsertResultCallback(
    val callback: CallbackAdapter<Boolean>,
    val error: Error,
) : (Boolean) -> Unit {
    override fun invoke(hasConflict: Boolean) {
        if(hasConflict){
            callback.onFailure(error)
        } else {
            callback.onSuccess(true)
        }
    }
}
