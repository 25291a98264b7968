package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a suspended call with the result of an SDK callback, or with a [SdkErrorException]
 * carrying its error.
 */
class CallbackAdapter<T>(private val continuation: Continuation<T>) {

    fun onSuccess(value: T) {
        continuation.resume(value)
    }

    fun onFailure(error: Error) {
        continuation.resumeWithException(SdkErrorException(error))
    }
}

/**
 * An SDK error thrown out of a suspended call.
 */
class SdkErrorException(@JvmField val error: Error) : Exception(error.message)
