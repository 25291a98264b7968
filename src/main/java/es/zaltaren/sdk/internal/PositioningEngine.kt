package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.v1.LegacyOptions

/**
 * The indoor positioning: the building models of the dashboard, the device's scans and the
 * engine that computes locations from them.
 */
class PositioningEngine(
    @JvmField val context: Context,
    @JvmField val dataRepository: DataRepository,
    @JvmField val config: SdkConfig,
    @JvmField val scans: ScanDataSource,
    @JvmField val legacyOptions: LegacyOptions
)
