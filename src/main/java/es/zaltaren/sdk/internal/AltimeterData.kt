package es.zaltaren.sdk.internal

/**
 * A reading of the device's sensors, as [NoopLogger.SensorDataListener]s receive it.
 */
class AltimeterData
