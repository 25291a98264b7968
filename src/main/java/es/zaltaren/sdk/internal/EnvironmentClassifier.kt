package es.zaltaren.sdk.internal

/**
 * Tells from windows of signal readings (the satellites' signal to noise ratio) whether the device
 * is indoors or outdoors.
 */
interface EnvironmentClassifier {
    fun classify(sensorData: List<SensorWindow>): Environment
}

enum class Environment { INDOOR, OUTDOOR }

/**
 * The readings of one moment, e.g. of each satellite of a GNSS status.
 */
class SensorWindow(@JvmField val samples: List<SignalReading>)

/**
 * One reading: a satellite's carrier to noise density (dB-Hz), 0 when it has none.
 */
class SignalReading(@JvmField val value: Float)

/**
 * The average signal above which the readings tell of the open sky.
 */
enum class ThresholdLevel(@JvmField val value: Float) {
    DEFAULT(25f)
}
