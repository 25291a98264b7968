package es.zaltaren.sdk.internal

/**
 * A reading of the device's gyroscope (rad/s on x, y, z), as [NoopLogger.SensorDataListener]s
 * receive it: epoch milliseconds, the seconds since the previous reading and the sensor type.
 */
class MotionSample(@JvmField val timestamp: Long, @JvmField val values: FloatArray, @JvmField val interval: Float, @JvmField val sensorType: Int)
