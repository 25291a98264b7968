/*
 * Adapts an SDK Error to the NavigationError interface, carrying its code and message unchanged;
 * fromSdkError is the conversion point.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.wayfinding.navigation.NavigationError

class SdkNavigationError(private val code: Int, private val message: String) :
        NavigationError {
    override fun getCode() = code
    override fun getMessage() = message

    companion object {
        @JvmStatic
        fun fromSdkError(error: Error): SdkNavigationError {
            return SdkNavigationError(error.code, error.message)
        }
    }
}
