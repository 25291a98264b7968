package es.zaltaren.sdk.internal

/**
 * Where a building detection writes what it does.
 */
fun interface DetectionLogger {
    fun log(message: String)
}
