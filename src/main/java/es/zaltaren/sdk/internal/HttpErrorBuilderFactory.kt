package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error

/**
 * Builders of the errors of failed HTTP loads (the map page's): a communication error with the
 * load's code and description.
 */
object HttpErrorBuilderFactory {

    @JvmStatic
    fun newBuilder(): HttpErrorBuilder = HttpErrorBuilder()

    class HttpErrorBuilder : ErrorBundle.Builder() {
        init {
            domain = Error.Domain.COMMUNICATION
        }

        var httpErrorCode: Int
            get() = code
            set(value) {
                code = value
            }

        var httpErrorMessage: String
            get() = message
            set(value) {
                message = value
            }
    }
}
