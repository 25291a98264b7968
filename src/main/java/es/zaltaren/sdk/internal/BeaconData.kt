package es.zaltaren.sdk.internal

import org.altbeacon.beacon.Beacon

/**
 * A BLE scan of the device (the beacons heard), as [NoopLogger.SensorDataListener]s receive it.
 */
class BeaconData(@JvmField val timestamp: Long, @JvmField val scans: Collection<Beacon>)
