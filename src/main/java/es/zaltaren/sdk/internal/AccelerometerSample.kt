package es.zaltaren.sdk.internal

/**
 * A reading of the device's accelerometer (m/s² on x, y, z), as [NoopLogger.SensorDataListener]s
 * receive it: epoch milliseconds and the seconds since the previous reading.
 */
class AccelerometerSample(@JvmField val timestamp: Long, @JvmField val values: FloatArray, @JvmField val interval: Float)
