package es.zaltaren.sdk.internal

import es.zaltaren.sdk.v1.nat.NativePedometer

/**
 * The pedometer of the device's sensors (NativePedometer over the native library, or its stand-in
 * when the library cannot be loaded), made for the session's motion mode: while registered with
 * the sensor hub it hands the hub's raw readings to the pedometer.
 */
class SensorDataSource(@JvmField val isIndoor: Boolean, useInternalAcc: Boolean) : TravelModes, NoopLogger.SensorDataListener {

    @JvmField
    val sensors: PedometerCore = try {
        NativePedometer.INSTANCE
    } catch (e: LinkageError) {
        NativePedometerStandIn()
    }

    /**
     * The pedometer's clock starts with it: the readings' epoch milliseconds go to it as the
     * seconds since then, which a Float holds to the millisecond.
     */
    private val startMillis = System.currentTimeMillis()

    init {
        sensors.newPedometer(useInternalAcc, SdkConfig.motionMode.ordinal.toChar())
        sensors.newAltimeter()
    }

    override fun onBeaconData(beaconData: BeaconData) {
    }

    override fun onLocation(location: android.location.Location) {
    }

    override fun onMotionSample(motionSample: MotionSample) {
        sensors.sendGyro(motionSample.values, (motionSample.timestamp - startMillis) / 1000f)
    }

    override fun onAccelerometerSample(accelerometerSample: AccelerometerSample) {
        sensors.sendAcc(accelerometerSample.values, (accelerometerSample.timestamp - startMillis) / 1000f)
    }

    override fun onMagneticSample(magneticSample: MagneticSample) {
        sensors.sendMagneticField(magneticSample.values, magneticSample.accuracy, (magneticSample.timestamp - startMillis) / 1000f)
    }

    override fun onInertialData(inertialData: InertialData) {
    }

    override fun onWifiData(wifiData: WifiData) {
    }

    override fun onBarometerData(barometerData: BarometerData) {
        sensors.sendPressure(barometerData.timestamp, barometerData.pressure * 100f, 0f)
    }

    override fun onAltimeterData(altimeterData: AltimeterData) {
    }
}

/**
 * The pedometer as the SDK calls it (NativePedometer): it takes the raw readings and gives its data
 * (see [PedometerData]), its altimeter's (see [AltimeterData]) and whether the phone is in the hand.
 */
interface PedometerCore {
    fun newPedometer(useInternalAcc: Boolean, motionMode: Char): Long

    fun newAltimeter(): Long

    fun sendAcc(values: FloatArray, timestamp: Float)

    fun sendMagneticField(values: FloatArray, accuracy: Int, timestamp: Float)

    fun sendGyro(values: FloatArray, timestamps: Float)

    fun sendPressure(timestamp_ms: Long, pressurePascals: Float, ambientTemperatureCelsius: Float)

    fun getData(): FloatArray

    fun getDataAltimeter(): FloatArray

    fun isPhoneInHand(): Boolean

    fun isInitialized(): Boolean

    fun getRotationMatrix(rotationAngleAndroid: Float): FloatArray
}
