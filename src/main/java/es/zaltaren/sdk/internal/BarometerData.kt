package es.zaltaren.sdk.internal

/**
 * A reading of the device's barometer (hPa), as [NoopLogger.SensorDataListener]s receive it: epoch
 * milliseconds and the seconds since the previous reading.
 */
class BarometerData(@JvmField val timestamp: Long, @JvmField val pressure: Float, @JvmField val interval: Float)
