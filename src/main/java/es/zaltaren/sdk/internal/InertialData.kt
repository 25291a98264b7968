package es.zaltaren.sdk.internal

/**
 * The pedometer's state twice a second, as [NoopLogger.SensorDataListener]s receive it: its data
 * (see [PedometerData]) and whether the phone is in the hand and the user moving.
 */
class InertialData(@JvmField val timestamp: Long, @JvmField val data: FloatArray) {
    @JvmField var inHand = false
    @JvmField var inMotion = false
}
