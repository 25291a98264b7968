package es.zaltaren.sdk.internal

/**
 * What the pedometer's altimeter makes of the barometer, as [NoopLogger.SensorDataListener]s
 * receive it: from its data (elevation in metres, probability of a floor change, direction as an
 * ordinal of [DeviceSession.AltitudeChange], 1 when the floor changed).
 */
class AltimeterData(@JvmField val timestamp: Long, data: FloatArray) {
    @JvmField val elevation: Float = data.getOrElse(0) { 0f }
    @JvmField val probability: Float = data.getOrElse(1) { 0f }
    @JvmField val direction: Float = data.getOrElse(2) { 0f }
    @JvmField val statusChange: Float = data.getOrElse(3) { 0f }
}
