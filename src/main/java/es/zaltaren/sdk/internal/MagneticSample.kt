package es.zaltaren.sdk.internal

/**
 * A reading of the device's magnetometer, as [NoopLogger.SensorDataListener]s receive it: epoch
 * milliseconds, µT on x, y, z, the seconds since the previous reading and the sensor's accuracy.
 */
class MagneticSample(timestamp: Long, values: FloatArray, @JvmField val interval: Float, accuracy: Int) :
    MagnetometerData(timestamp, values, accuracy)
