package es.zaltaren.sdk.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.location.Location

/**
 * Starts and stops the SDK's [PositioningEngine] for LegacyZaltarenLocationService: a start needs
 * the location permission and, unless the app gives the locations (external locations), the location
 * services on; [buildingSession] tells whether the user is in the request's building.
 */
class PositioningService {

    @JvmField
    val buildingSession: DeviceSession = SdkState.session

    @Throws(PermissionException::class, LocationSettingsException::class)
    fun startPositioning(context: Context, callback: PositioningCallback, request: LocationRequest, sessionId: Long) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw PermissionException()
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        if (!locationManager.isLocationEnabled && !ZaltarenSdk.configuration().useExternalLocaltions) {
            throw LocationSettingsException()
        }
        SdkState.positioningEngine.start(request, sessionId, callback)
    }

    fun stopPositioning() {
        SdkState.positioningEngine.stop()
    }
}

/**
 * Hears of a positioning session: its locations, states and errors.
 */
interface PositioningCallback {
    fun onLocation(location: Location)

    fun onStatusChanged(status: PositioningState)

    fun onError(error: Error)
}

/**
 * The states of a positioning session, in the order of the status codes that
 * LegacyZaltarenLocationService broadcasts (0 to 3).
 */
enum class PositioningState {
    STOPPED,
    STARTING,
    CALCULATING,
    USER_NOT_IN_BUILDING
}

/**
 * The app lacks the location permission.
 */
class PermissionException : Exception("Missing location permission")

/**
 * The device's location services are off.
 */
class LocationSettingsException : Exception("Location disabled")
