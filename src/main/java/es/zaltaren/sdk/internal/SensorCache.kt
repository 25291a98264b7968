package es.zaltaren.sdk.internal

import android.location.Location
import android.location.LocationManager
import android.net.wifi.ScanResult
import org.altbeacon.beacon.Beacon

/**
 * The latest reading of each of the device's sensors, which [SensorProcessor] sends to the engine
 * once a second: a [NoopLogger.SensorDataListener] of the sensor hub while positioning runs. Each
 * reading starts empty (timestamp 0).
 */
class SensorCache : NoopLogger.SensorDataListener {

    @JvmField var pedometer = PedometerData(0, FloatArray(0), false)
    @JvmField var altimeter = AltimeterData(0, FloatArray(0))
    @JvmField var wifi = WifiScanData(0, emptyList())
    @JvmField var ble = BleScanData(0, emptyList())

    @get:Synchronized
    var magnetometer = MagnetometerData(0, FloatArray(3), 0)
        private set

    @get:Synchronized
    var coarseLocation = Location(LocationManager.NETWORK_PROVIDER)
        private set

    @get:Synchronized
    var gnssLocation = Location(LocationManager.GPS_PROVIDER)
        private set

    @get:Synchronized
    var barometer = BarometerData(0, 0f, 0f)
        private set

    /** Forgets every reading, for a new session. */
    @Synchronized
    fun clear() {
        pedometer = PedometerData(0, FloatArray(0), false)
        altimeter = AltimeterData(0, FloatArray(0))
        wifi = WifiScanData(0, emptyList())
        ble = BleScanData(0, emptyList())
        magnetometer = MagnetometerData(0, FloatArray(3), 0)
        coarseLocation = Location(LocationManager.NETWORK_PROVIDER)
        gnssLocation = Location(LocationManager.GPS_PROVIDER)
        barometer = BarometerData(0, 0f, 0f)
    }

    @Synchronized
    override fun onBeaconData(beaconData: BeaconData) {
    }

    /** A GPS fix is the GNSS location; any other provider's, the coarse one. */
    @Synchronized
    override fun onLocation(location: Location) {
        if (location.provider == LocationManager.GPS_PROVIDER) gnssLocation = location else coarseLocation = location
    }

    override fun onMotionSample(motionSample: MotionSample) {
    }

    override fun onAccelerometerSample(accelerometerSample: AccelerometerSample) {
    }

    @Synchronized
    override fun onMagneticSample(magneticSample: MagneticSample) {
        magnetometer = magneticSample
    }

    /** The compass counts as updated when its timestamp moved on since the last pedometer data. */
    @Synchronized
    override fun onInertialData(inertialData: InertialData) {
        val previous = pedometer
        pedometer = PedometerData(inertialData.timestamp, inertialData.data, inertialData.inHand)
        pedometer.compassUpdated = pedometer.compassTimestamp != previous.compassTimestamp
    }

    @Synchronized
    override fun onWifiData(wifiData: WifiData) {
        wifi = wifiData
    }

    @Synchronized
    override fun onBarometerData(barometerData: BarometerData) {
        barometer = barometerData
    }

    @Synchronized
    override fun onAltimeterData(altimeterData: AltimeterData) {
        altimeter = altimeterData
    }

    companion object {
        @JvmField
        val instance = SensorCache()
    }
}

/**
 * The pedometer's data (NativePedometer.getData): walked metres east (x) and north (y) since it
 * started, heading (radians), probability of moving, compass angle (degrees), 1 when the compass is
 * calibrated, the compass reading's time (or count) and the gyroscope's bias on x, y, z.
 */
class PedometerData(@JvmField val timestamp: Long, data: FloatArray, @JvmField val phoneInHand: Boolean) {
    @JvmField val x: Float = data.getOrElse(0) { 0f }
    @JvmField val y: Float = data.getOrElse(1) { 0f }
    @JvmField val yaw: Float = data.getOrElse(2) { 0f }
    @JvmField val motionProbability: Float = data.getOrElse(3) { 0f }
    @JvmField val compassAngle: Float = data.getOrElse(4) { 0f }
    @JvmField val compassCorrect: Boolean = data.getOrElse(5) { 0f } != 0f
    @JvmField val compassTimestamp: Long = data.getOrElse(6) { 0f }.toLong()
    @JvmField val gyroBias: FloatArray = FloatArray(3) { data.getOrElse(7 + it) { 0f } }
    @JvmField var compassUpdated = false
}

/**
 * A Wi-Fi scan: when it came (epoch milliseconds) and the access points heard.
 */
open class WifiScanData(@JvmField val timestamp: Long, @JvmField val results: List<ScanResult>)

/**
 * A BLE scan: when it came (epoch milliseconds) and the beacons heard.
 */
class BleScanData(@JvmField val timestamp: Long, @JvmField val beacons: List<Beacon>)

/**
 * A magnetometer reading: epoch milliseconds, µT on x, y, z and the sensor's accuracy.
 */
open class MagnetometerData(@JvmField val timestamp: Long, @JvmField val values: FloatArray, @JvmField val accuracy: Int)

/**
 * The platform's rotation of the device: its rotation vector and the rotation matrix made from it.
 */
class RotationData(@JvmField val rotationVector: FloatArray, @JvmField val rotationMatrix: FloatArray)

/**
 * The device's latest rotation, which the pedometer's poses prefer to the engine's until the engine
 * gives a bearing of high quality.
 */
object SensorStateHolder {
    @JvmField
    @Volatile
    var rotationData: RotationData? = null
}
