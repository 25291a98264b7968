package es.zaltaren.sdk.internal

import android.content.Context
import android.net.wifi.ScanResult
import android.os.Handler
import es.zaltaren.sdk.calibration.CalibrationManager
import org.altbeacon.beacon.Beacon

/**
 * Calibrates buildings from this device: the scans it takes on the floors are kept in its local
 * storage and sent to the dashboard.
 */
class CalibrationEngine(
    @JvmField val deviceId: Long,
    @JvmField val model: String,
    @JvmField val deviceInfo: DeviceInfoProvider,
    @JvmField val beacons: TimedCache<Beacon>,
    @JvmField val wifiScans: TimedCache<ScanResult>,
    @JvmField val storage: LocalStorage,
    @JvmField val bridge: HandlerBridge,
    @JvmField val scheduler: ScanScheduler,
    @JvmField val logger: NoopLogger,
    @JvmField val config: SdkConfig
) : CalibrationManager

/**
 * The device's make and model, as the calibration records them.
 */
class DeviceInfoProvider(@JvmField val context: Context)

/**
 * The calibration's local storage, under the app's files.
 */
class LocalStorage(context: Context) {
    @JvmField
    val directory = java.io.File(context.filesDir, "calibration")
}

/**
 * Hands the calibration's dashboard results to its handlers on the main thread.
 */
class HandlerBridge(@JvmField val repository: DataRepository, @JvmField val handler: Handler)

/**
 * Plans the calibration's scans and keeps their signals in its buffer until stored.
 */
class ScanScheduler(@JvmField val storage: LocalStorage, @JvmField val buffer: SignalBuffer)

/**
 * The signals of the scans taken, waiting to be stored.
 */
class SignalBuffer
