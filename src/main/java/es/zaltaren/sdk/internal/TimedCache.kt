package es.zaltaren.sdk.internal

/**
 * Keeps the items seen lately (the calibration's scans), each for [timeout] ms.
 */
class TimedCache<T>(@JvmField val items: MutableList<T>, @JvmField val timeout: Long)
