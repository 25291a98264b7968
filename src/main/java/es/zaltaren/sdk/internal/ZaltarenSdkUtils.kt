/*
 * Shared helpers for the SDK internals: error factories, main-thread dispatch of navigation
 * events, request headers, route and path strings, beacon keys, notification setup, building
 * distance, and assembly of the protobuf location request. Data moves through a few chains.
 * buildZaltarenMessage reads sensors and settings, then build turns the request and live device
 * state into repeated feature and interval entries through addBooleanFeature, addStringFeature and
 * addInterval. distanceToBuilding calls nearestCorner, which calls projectOntoSegment. Route
 * points from buildRoutePoints can be grouped by splitByFloor. Besides the SdkState handler and a
 * few config values, the functions keep no state of their own.
 */
@file:JvmName("ZaltarenSdkUtils")

package es.zaltaren.sdk.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.OutdoorLocationOptions
import es.zaltaren.sdk.location.util.CoordinateConverter
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.model.directions.RouteSegment
import es.zaltaren.sdk.model.directions.RouteStep
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.BeaconFilter
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.navigation.NavigationProgress
import es.zaltaren.sdk.model.realtime.RealTimeData
import es.zaltaren.sdk.navigation.NavigationListener
import es.zaltaren.sdk.v1.Point2f
import es.zaltaren.sdk.v1.messages.Messages
import es.zaltaren.sdk.v1.messages.Messages.Feature
import es.zaltaren.sdk.v1.messages.Messages.Feature.Features
import es.zaltaren.sdk.v1.messages.Messages.Interval
import es.zaltaren.sdk.v1.messages.Messages.Interval.IntervalType
import es.zaltaren.sdk.v1.messages.Messages.PathPositions
import es.zaltaren.sdk.v1.messages.Messages.ZaltarenMessage
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Identifier

/**
 * The message always gets the "Internal error: " prefix, so createInternalError("no model") gives
 * "Internal error: no model", with the INTERNAL domain and no code set.
 */
fun createInternalError(message: String): ErrorBundle {
  val builder = ErrorBundle.Builder()
  builder.domain = Error.Domain.INTERNAL
  builder.message = "Internal error: $message"
  return ErrorBundle(builder)
}

/**
 * Keeps the error that caused the failure, so callers can inspect it, as a parcelable extra under
 * EXTRA_NETWORK_ERROR next to the fixed code and message.
 */
fun createBuildingDownloadError(errorObtained: Error): ErrorBundle {
  val builder = ErrorBundle.Builder()
  builder.domain = Error.Domain.LOCATION
  builder.code = 8004
  builder.message = "Error downloading building model"
  builder.extras.putParcelable("EXTRA_NETWORK_ERROR", errorObtained)
  return ErrorBundle(builder)
}

/**
 * Delegates to createLocationError, so it shares the LOCATION domain with the download error but
 * carries no extras.
 */
fun createModelProcessingError(): ErrorBundle {
  return createLocationError(8005, "Error processing building model")
}

fun createLocationError(errorCode: Int, errorMessage: String): ErrorBundle {
  val builder = ErrorBundle.Builder()
  builder.domain = Error.Domain.LOCATION
  builder.code = errorCode
  builder.message = errorMessage
  return ErrorBundle(builder)
}

/**
 * Each notifier posts a single task to the main handler and returns Handler.post's result. Every
 * listener in the set is called on the main thread, in the set's iteration order, only when that
 * task runs, not during this call.
 */
fun Set<NavigationListener>.notifyOnStart(route: Route) = SdkState.mainHandler.post {
    for (listener in this) listener.onStart(route)
}

fun Set<NavigationListener>.notifyOnProgress(progress: NavigationProgress) = SdkState.mainHandler.post {
    for (listener in this) listener.onProgress(progress)
}

fun Set<NavigationListener>.notifyOnDestinationReached() = SdkState.mainHandler.post {
    for (listener in this) listener.onDestinationReached()
}

fun Set<NavigationListener>.notifyOnUserOutsideRoute() = SdkState.mainHandler.post {
    for (listener in this) listener.onUserOutsideRoute()
}

fun Set<NavigationListener>.notifyOnCancellation() = SdkState.mainHandler.post {
    for (listener in this) listener.onCancellation()
}


/**
 * Headers identifying the SDK in HTTP requests.
 */
fun getRequestHeaders(): Map<String, String> {
  // Example: "MyApp Zaltaren SDK/3.5.2 (Android 14; Google Pixel 7)". The version also appears alone
  // in X-SDK-VERSION.
  val userAgent = java.lang.String.format(
    "%s Zaltaren SDK/%s (Android %s; %s %s)",
    SdkState.userAgentName,
    "3.5.2",
    android.os.Build.VERSION.RELEASE,
    android.os.Build.MANUFACTURER,
    android.os.Build.MODEL
  )
  // Exactly two headers go out, and both carry the same SDK version string.
  val headers =
    HashMap<String, String>()
  headers["User-Agent"] = userAgent
  headers["X-SDK-VERSION"] = "3.5.2"
  return headers
}

/**
 * Rounds the value up to the next multiple of [multiple], never returning less than [multiple].
 */
fun ceilToMultiple(value: Double, multiple: Int): Int {
  if (multiple == 0) return kotlin.math.ceil(value).toInt()
  if (value < multiple) return multiple
  // Rounds value up to a whole number first: ceilToMultiple(12.7, 5) gives (13 + 4) / 5 * 5 = 15. A
  // value below multiple returns multiple, so (0.3, 5) gives 5. A zero multiple falls back to a
  // plain ceil.
  return ((kotlin.math.ceil(value).toInt() + (multiple - 1)) / multiple) * multiple
}

/**
 * True on any device whose brand is HUAWEI, in any letter case, and on every device running API 33
 * (TIRAMISU) or newer, whatever the brand.
 */
fun requiresBackgroundWorkaround(): Boolean {
  return android.os.Build.BRAND.equals("HUAWEI", ignoreCase = true) || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
}

fun createDefaultComponent(): SdkComponent {
  return DefaultSdkComponent()
}

/**
 * Same as buildRoutePoints with no skipped prefix and no start point.
 */
fun buildRoutePointsOnly(steps: List<RouteStep>): List<Point> {
  return buildRoutePoints(steps, null, null)
}

/**
 * Each step contributes its from point, and the last step's to point closes the route. When
 * skipKey is given, only steps with an id greater than skipKey's are kept. With steps A→B (id 1),
 * B→C (id 2), C→D (id 3), skipKey id 1 and startKey P, the result is [P, B, C, D]. An empty step
 * list returns just [P], or [] without a start point.
 */
fun buildRoutePoints(
  steps: List<RouteStep>,
  skipKey: RouteStep?,
  startKey: Point?
): List<Point> {
  val routePoints: MutableList<Point> = ArrayList()

  if (startKey != null) routePoints.add(startKey)

  if (steps.isEmpty()) return routePoints

  for (step in steps) {
    if (skipKey == null || step.id > skipKey.id) {
      routePoints.add(step.from)
    }
  }
  // Add last point of last step
  routePoints.add(steps[steps.size - 1].to)

  return routePoints
}

/**
 * buildingPath("12", "floors") gives "buildings/12/floors". String.format writes a null argument
 * as the text "null".
 */
fun buildingPath(buildingId: String?, subpath: String?): String? {
  return String.format("buildings/%s/%s", buildingId, subpath)
}

fun buildingFloorPath(buildingId: String?, floorId: String?, subpath: String?): String? {
  return String.format("buildings/%s/%s/%s", buildingId, floorId, subpath)
}

/**
 * Cache key of a file of a dashboard resource, e.g. joinPath("12", "floors.json") is "12/floors.json".
 */
fun joinPath(resourceId: String?, fileName: String): String {
  return "$resourceId/$fileName"
}

/**
 * The beacon's Bluetooth address as a number, e.g. "00:00:00:00:01:0A" gives 266; 0 without one.
 */
fun beaconMac(beacon: Beacon): Long = beacon.bluetoothAddress?.replace(":", "")?.toLongOrNull(16) ?: 0

/**
 * Packs the second and third beacon identifiers into one number: id2 = 3 and id3 = 17 give 3 *
 * 10000 + 17 = 30017.
 */
fun beaconKey(beacon: Beacon): Int {
  return beacon.id2.toInt()*10000 + beacon.id3.toInt()
}

/**
 * Gives one Identifier per filter, in the filters' order, with each UUID text parsed by the beacon
 * library.
 */
fun toBeaconIdentifiers(beaconFilters: List<BeaconFilter>): MutableList<Identifier> {
  val uuids: MutableList<Identifier> = ArrayList()
  for (filter in beaconFilters) uuids.add(Identifier.parse(filter.uuid))
  return uuids
}

// FOREGROUND SERVICE
fun buildForegroundNotification(context: Context): Notification {
  // Create the notification builder
  val builder = Notification.Builder(context)

  // Set the notification intent
  val notificationIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
  // The package: URI points the app-details settings screen at this app, so tapping the
  // notification opens its system settings page.
  notificationIntent.data = Uri.parse("package:" + context.packageName)
  // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above. FLAG_UPDATE_CURRENT
  // refreshes an existing intent with the same request code instead of making a new one.
  val pendingIntent = PendingIntent.getActivity(
    context,
    32,
    notificationIntent,
    PendingIntent.FLAG_UPDATE_CURRENT
      .or(PendingIntent.FLAG_IMMUTABLE)
  )
  builder.setContentIntent(pendingIntent)
  builder.setContentTitle(context.getString(R.string.zaltaren_notification_title))
  builder.setContentText(context.getString(R.string.zaltaren_notification_message))
  builder.setSmallIcon(R.drawable.zaltaren_ic_notification)

  // The notification is posted on its own channel
  val zaltarenServiceChannel: NotificationChannel
  val notificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
  val channelId = context.getString(R.string.zaltaren_sdk_foreground)
  val myChannelName = context.getString(R.string.app_background)
  zaltarenServiceChannel = NotificationChannel(
    channelId,
    myChannelName,
    NotificationManager.IMPORTANCE_LOW
  )
  // Creating a channel that already exists does not change its importance, so this call can run on
  // every build of the notification. IMPORTANCE_LOW shows the notification without sound.
  notificationManager?.createNotificationChannel(zaltarenServiceChannel)
  builder.setChannelId(zaltarenServiceChannel.id)
  return builder.build()
}

/**
 * Returns Float.MAX_VALUE when there is no building, 0 when the location falls inside the
 * building's width × height rectangle (edges included), and otherwise the distance to the nearest
 * point on that rectangle's outline. The location is first converted into the building's cartesian
 * frame using its dimensions, center and rotation, so the result is in that frame's units.
 */
fun distanceToBuilding(building: Building?, location: Location): Float {
  var distance = Float.MAX_VALUE

  if (building != null) {
    val latitude = location.latitude
    val longitude = location.longitude

    val converter = CoordinateConverter(
      building.dimensions,
      building.center,
      building.rotation
    )
    val cartesianCoordinate = converter.toCartesianCoordinate(
      Coordinate(
        latitude, longitude
      )
    )
    val userLocation =
      Point2f(cartesianCoordinate.x, cartesianCoordinate.y)

    // Check if the user is on 2d-projection of the building
    val maxX = building.dimensions.width
    val maxY = building.dimensions.height
    val converter2 = CoordinateConverter(
      building.dimensions,
      building.center,
      building.rotation
    )
    val cartesianCoordinate2 = converter2.toCartesianCoordinate(
      Coordinate(
        latitude, longitude
      )
    )
    if (cartesianCoordinate2.x > maxX || cartesianCoordinate2.y > maxY || cartesianCoordinate2.x < 0.0 || cartesianCoordinate2.y < 0.0) {
      // Find the closest point on the building's outline
      val corners: MutableList<Point2f> = ArrayList()
      // The corners are in the building's own frame, with the origin at one corner and the axes
      // along width and height, so the outline is axis-aligned here.
      corners.add(Point2f(0.0, 0.0))
      corners.add(Point2f(maxX, 0.0))
      corners.add(Point2f(0.0, maxY))
      corners.add(Point2f(maxX, maxY))
      val closestCorner: Point2f = nearestCorner(corners, userLocation)
      distance = closestCorner.distanceTo(userLocation).toFloat()
    } else {
      distance = 0f
    }
  }

  return distance
}

/**
 * Finds the point on the rectangle's outline closest to location. It orders the corners by
 * distance, then projects onto the two edges that meet at the nearest corner and returns whichever
 * projection is nearer.
 */
fun nearestCorner(corners: List<Point2f>, location: Point2f): Point2f {
  val processed = ArrayList(corners)
  // Sort them based on distance
  Collections.sort(processed, DistanceComparator(location))

  // Remove duplicated corners
  val unique = ArrayList(LinkedHashSet(processed))

  if (unique.size != 4) {
    // Degenerate rectangle: return the closest corner.
    return unique[0]
  }
  // Project onto the two edges that start at the closest corner
  val projection1 = projectOntoSegment(unique[0], unique[1], location)
  val projection2 = projectOntoSegment(unique[0], unique[2], location)

  return if (projection1.distanceTo(location) < projection2.distanceTo(location)) projection1 else projection2
}

/**
 * Projects [pRef] onto the segment from [aRef] to [bRef].
 */
fun <T : Point2f> projectOntoSegment(aRef: T, bRef: T, pRef: T): Point2f {
  val ax = aRef.x
  val ay = aRef.y
  val bx = bRef.x
  val by = bRef.y

  val norm: Double =
    Math.pow(ax - bx, 2.0) + Math.pow(ay - by, 2.0)

  if (norm == 0.0) return pRef

  val r: Double =
    ((pRef.x - ax) * (bx - ax) + (pRef.y - ay) * (by - ay)) / norm
  // Clamping r to [0, 1] keeps the result on the segment rather than on the infinite line through
  // a and b.
  val clampedR = Math.max(0.0, Math.min(1.0, r))

  val x = ax + clampedR * (bx - ax)
  val y = ay + clampedR * (by - ay)
  return Point2f(x, y)
}

fun buildZaltarenMessage(
  context: Context, request: LocationRequest, sessionTimestamp: Long, modelIdentifier: String?,
  modelTrainingDate: Date?
): ZaltarenMessage {
  // sanitizeModel runs first, then the text is uppercased, so "Pixel 7 Pro" becomes "PIXEL-7-PRO".
  val model: String = sanitizeModel(android.os.Build.MODEL)
    .replace(":".toRegex(), "")
    .uppercase(Locale.getDefault())
  val manager = context.packageManager
  // A sensor is reported only when the hardware has it and the request does not explicitly turn it
  // off; a null flag counts as enabled.
  val hasGyro =
    manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE) && request.useGyro() != false
  val hasCompass =
    manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS) && request.useCompass() != false
  val outdoorLocationOptions: OutdoorLocationOptions = request.outdoorLocationOptions
  return build(model, hasGyro, hasCompass, context, request, outdoorLocationOptions, sessionTimestamp, modelIdentifier, modelTrainingDate)
}

/**
 * Spaces become dashes, then every character other than letters, digits, dash and underscore is
 * removed: "Galaxy S21+ (5G)" becomes "Galaxy-S21-5G".
 */
fun sanitizeModel(string: String): String {
  return string
    .replace(" ", "-")
    .replace("[^A-Za-z0-9-_]+".toRegex(), "")
}

fun roundDecimals(decimals: Int, value: Double): Double {
  return String.format(Locale.ENGLISH, "%." + decimals + "f", value).toDouble()
}

/**
 * A flag the request leaves unset (null) counts as its default: on for the signals, the sensors and
 * GPS, off for the rest.
 */
private fun build(
  model: String, hasGyro: Boolean, hasCompass: Boolean, context: Context,
  request: LocationRequest,
  outdoorLocationOptions: OutdoorLocationOptions,
  sessionTimestamp: Long,
  modelIdentifier: String?,
  modelTrainingDate: Date?
): ZaltarenMessage {
  // Each add call appends one more repeated entry and merges nothing, so adding the same feature
  // twice sends it twice. The features mix request flags with device state sampled at this moment:
  // idle mode, screen, Wi-Fi, Bluetooth, power saving and airplane mode.
  val locationRequest = Messages.LocationRequest.newBuilder()
  addBooleanFeature(
    locationRequest,
    Features.BLE,
    request.useBle() != false
  )
  addBooleanFeature(
    locationRequest,
    Features.GYRO,
    hasGyro
  )
  addBooleanFeature(
    locationRequest,
    Features.COMPASS,
    hasCompass
  )
  addBooleanFeature(
    locationRequest,
    Features.DOZE,
    isDeviceIdle(context)
  )
  addBooleanFeature(
    locationRequest,
    Features.FOREGROUND_SERVICE,
    request.useForegroundService() == true
  )
  addBooleanFeature(
    locationRequest,
    Features.GLOBAL_LOCATION,
    request.useGlobalLocation()
  )
  addBooleanFeature(
    locationRequest,
    Features.WIFI,
    request.useWifi() != false
  )
  addBooleanFeature(
    locationRequest,
    Features.SCREEN,
    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
  )
  addBooleanFeature(
    locationRequest,
    Features.DEAD_RECKONING,
    request.useDeadReckoning() == true
  )
  addStringFeature(
    locationRequest,
    Features.ACTIVE_LOCATION_PROVIDER,
    getLocationMode(context).name
  )
  addStringFeature(
    locationRequest,
    Features.WIFI_SENSOR_STATE,
    wifiStateName((context.getSystemService(Context.WIFI_SERVICE) as WifiManager).wifiState)
  )
  // getDefaultAdapter returns null on devices without Bluetooth, and that case is reported as
  // disabled.
  val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
  addBooleanFeature(
    locationRequest,
    Features.BLE_SENSOR_ENABLED,
    defaultAdapter != null && defaultAdapter.isEnabled
  )
  addStringFeature(
    locationRequest,
    Features.WIFI_CONNECTED_TO_NETWORK,
    getWifiConnectionState(context)
  )
  addBooleanFeature(
    locationRequest,
    Features.POWER_SAVE,
    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
  )
  addBooleanFeature(
    locationRequest,
    Features.WIFI_VIRTUAL_MAC_SUPPORT,
    SdkConfig.virtualMacSupport
  )
  addBooleanFeature(
    locationRequest,
    Features.GPS,
    request.useGps() != false
  )
  addBooleanFeature(
    locationRequest,
    Features.AIRPLANE_MODE_ENABLED,
    isAirplaneModeOn(context)
  )
  addBooleanFeature(
    locationRequest,
    Features.WIFI_SCANNING_ENABLED,
    (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isScanAlwaysAvailable
  )
  addBooleanFeature(
    locationRequest,
    Features.SCANS_BASED_BUILDING_DETECTOR_ALWAYS_ON,
    outdoorLocationOptions.isScansBasedDetectorAlwaysOn()
  )
  addBooleanFeature(
    locationRequest,
    Features.CENTER_POSITION_IN_BUILDING_DURING_TRANSITION,
    outdoorLocationOptions.centerPositionInBuildingDuringTransition()
  )
  addBooleanFeature(
    locationRequest,
    Features.OUTDOOR_POSITIONS_ENABLED,
    outdoorLocationOptions.isOutdoorPositionsEnabled()
  )
  addBooleanFeature(
    locationRequest,
    Features.USE_GEOFENCES_IN_BUILDING_SELECTOR,
    outdoorLocationOptions.useGeofencesInBuildingSelector()
  )
  // Mapping by ordinal ties this to the declaration order of the motion mode enum, so reordering
  // that enum changes what is sent. A null mode maps to UNKNOWN_MOTION_MODE.
  locationRequest.motionMode = when (request.motionMode?.ordinal) {
    0 -> ProtoMotionMode.BY_FOOT
    1 -> ProtoMotionMode.BY_CAR
    2 -> ProtoMotionMode.RADIOMAX
    else -> ProtoMotionMode.UNKNOWN_MOTION_MODE
  }

  // A null update interval falls back to DEFAULT_INTERVAL, and a null realtime interval falls back
  // to NEVER's value.
  addInterval(
    locationRequest,
    IntervalType.LOCATION_UPDATE,
    request.interval ?: LocationRequest.DEFAULT_INTERVAL
  )
  addInterval(
    locationRequest,
    IntervalType.REALTIME_UPLOAD,
    (request.realtimeUpdateInterval ?: LocationRequest.RealtimeUpdateInterval.NEVER).interval
  )
  addInterval(
    locationRequest,
    IntervalType.OUTDOOR_LOCATION_COMPUTE,
    request.outdoorLocationOptions.computeInterval
  )
  addInterval(
    locationRequest,
    IntervalType.OUTDOOR_LOCATION_UPDATE,
    request.outdoorLocationOptions.updateInterval
  )

  locationRequest.provider = ProviderType.INPHONE
  locationRequest.buildingIdentifier = request.buildingIdentifier
  locationRequest.modelIdentifier = modelIdentifier
  // Protobuf setters reject null, so the training date is set only when one exists.
  if (modelTrainingDate != null) {
    locationRequest.modelTrainingDate = DateFormats.dateFormat.format(modelTrainingDate)
  }

  locationRequest.setDeviceConsumer(
    ConsumerInfo.newBuilder()
      .setModel(model)
      .setPackageName(context.packageName)
      .setOsVersion("Android " + android.os.Build.VERSION.RELEASE + " API " + android.os.Build.VERSION.SDK_INT)
      .setLibraryVersion("2.53.1")
      .setSdkVersion("Android 3.5.2")
  )

  locationRequest.setOutdoorParams(
    Messages.OutdoorParams.newBuilder()
      .setMinSnrToUseSatellite(Math.round(outdoorLocationOptions.averageSnrThreshold.toFloat()))
      .setMinimumOutdoorLocationAccuracy(outdoorLocationOptions.minimumOutdoorLocationAccuracy)
      .setEnableOutdoorPositions(outdoorLocationOptions.isOutdoorPositionsEnabled())
      .setUseGeofencesInBuildingSelector(outdoorLocationOptions.useGeofencesInBuildingSelector())
      .setBuildingSelector(
        when (outdoorLocationOptions.buildingDetector.ordinal) {
          0 -> Messages.BuildingSelector.GPS_PROXIMITY
          1 -> Messages.BuildingSelector.WIFI_AND_BLE
          2 -> Messages.BuildingSelector.WIFI
          3 -> Messages.BuildingSelector.BLE
          else -> Messages.BuildingSelector.UNKNOWN
        }
      )
  )

  for (beaconFilter in request.beaconFilters) {
    locationRequest.addBeaconFilters(
      BeaconFilterMessage.newBuilder()
        .setUuid(beaconFilter.uuid)
        .build()
    )
  }

  locationRequest.batterySaver = request.useBatterySaver() == true
  // A null smallest displacement is sent as 0.
  locationRequest.smallDisplacementUpdate = request.smallestDisplacement ?: 0f
  delimitPositionsByRoute(request, locationRequest)
  locationRequest.useRemoteConfig = ZaltarenSdk.configuration().isUseRemoteConfig
  val requestComplete = locationRequest.build()

  // The building identifier must be numeric, because toInt throws on any other text. The timestamp
  // is the build time, and sessionTimestamp is passed through unchanged.
  return ZaltarenMessage.newBuilder()
    .setTimestamp(System.currentTimeMillis())
    .setMac(DeviceIdProvider.macAddress(context))
    .setBuildingId(request.buildingIdentifier.toInt())
    .setLocationRequest(requestComplete)
    .setTimestampSession(sessionTimestamp)
    .build()
}

/**
 * Always attaches route delimiter options, with routeId as their timestamp and the delimited flag.
 * Points are added only when the request is delimited by route, so a non-delimited request sends
 * an empty list. Each point's building and floor identifiers go through toInt, and its cartesian
 * and geographic coordinates are narrowed to float.
 */
private fun delimitPositionsByRoute(
  request: LocationRequest,
  locationRequest: Messages.LocationRequest.Builder
) {
  val routeDelimiterOptions = PathPositions.newBuilder()
  routeDelimiterOptions.timestamp = request.routeId
  routeDelimiterOptions.pathActived = request.isLocationDelimitedByRoute
  if (request.isLocationDelimitedByRoute) {
    for (routePoint in request.routePoints) {
      routeDelimiterOptions.addPoints(
        PathPoint.newBuilder()
          .setBuildingId(routePoint.buildingIdentifier.toInt())
          .setFloorId(routePoint.floorIdentifier.toInt())
          .setCartesian(
            CartesianPoint.newBuilder()
              .setX(routePoint.cartesianCoordinate.x.toFloat())
              .setY(routePoint.cartesianCoordinate.y.toFloat())
              .build()
          )
          .setCoordinate(
            GeoPoint.newBuilder()
              .setLatitude(routePoint.coordinate.latitude.toFloat())
              .setLongitude(routePoint.coordinate.longitude.toFloat())
              .build()
          )
          .build()
      )
    }
  }
  locationRequest.setRouteDelimiterOptions(routeDelimiterOptions)
}

/**
 * Passing the builder lets protobuf build the Interval when it is appended.
 */
fun addInterval(
  locationRequest: Messages.LocationRequest.Builder,
  intervalType: IntervalType?,
  interval: Int
) {
  locationRequest.addIntervals(
    Interval.newBuilder()
      .setType(intervalType)
      .setInterval(interval)
  )
}

fun addStringFeature(
  locationRequest: Messages.LocationRequest.Builder,
  feature: Features?,
  state: String?
) {
  locationRequest.addFeatures(
    Feature.newBuilder()
      .setFeature(feature)
      .setSValue(state)
  )
}

fun addBooleanFeature(
  locationRequest: Messages.LocationRequest.Builder,
  feature: Features?,
  state: Boolean
) {
  locationRequest.addFeatures(
    Feature.newBuilder()
      .setFeature(feature)
      .setActive(state)
  )
}

/**
 * Check if the device is in idle mode or not
 */
fun isDeviceIdle(context: Context): Boolean {
  try {
    val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return pm.isDeviceIdleMode
  } catch (e: NullPointerException) {
    return false
  }
}

/*
        Is the device on airplane mode?
    */
fun isAirplaneModeOn(context: Context): Boolean {
  val airplaneMode = Settings.Global.AIRPLANE_MODE_ON
  // A missing setting counts as 0, so airplane mode reads as off; any nonzero value means on.
  return Settings.Global.getInt(context.contentResolver, airplaneMode, 0) != 0
}

/**
 * Returns the enum name for CONNECTED, DISCONNECTED, CONNECTING or DISCONNECTING, and an empty
 * string for any other state. The !! throws when the system gives no Wi-Fi network info.
 */
fun getWifiConnectionState(context: Context): String {
  val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!
  if (wifi.state == NetworkInfo.State.CONNECTED || wifi.state == NetworkInfo.State.DISCONNECTED || wifi.state == NetworkInfo.State.CONNECTING) {
    return wifi.state.toString()
  } else if (wifi.state == NetworkInfo.State.DISCONNECTING) {
    return wifi.state.toString()
  }
  return ""
}

fun wifiStateName(wifiState: Int): String {
  // Codes outside these four, such as WIFI_STATE_UNKNOWN, give an empty string.
  return when (wifiState) {
    WifiManager.WIFI_STATE_DISABLING -> "WIFI_STATE_DISABLING"
    WifiManager.WIFI_STATE_DISABLED -> "WIFI_STATE_DISABLED"
    WifiManager.WIFI_STATE_ENABLING -> "WIFI_STATE_ENABLING"
    WifiManager.WIFI_STATE_ENABLED -> "WIFI_STATE_ENABLED"
    else -> ""
  }
}

/**
 * Retrieve the file of a tile.
 */
fun getTileFile(context: Context, tile: String?): File {
  // getTileFile(context, "a.png") resolves to filesDir/tiles/a.png, inside the directory
  // getTilesDirectory returns. A null tile becomes the file name "null".
  return File(context.filesDir, "tiles" + File.separator + tile)
}

fun getTilesDirectory(context: Context): File {
  return File(context.filesDir, "tiles")
}

/*
        Guess the current location mode from the enabled location providers.
     */
fun getLocationMode(context: Context): LocationMode {
  val locationManager =
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

  val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
  val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
  val passive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
  if (gps && network && passive) {
    return LocationMode.HIGH_ACCURACY
  } else if (network && passive) {
    return LocationMode.BATTERY_SAVING
  } else if (gps && passive) {
    return LocationMode.GPS_ONLY
  } else if (passive) {
    return LocationMode.OFF
  }
  return LocationMode.UNDEFINED
}

/**
 * Prefixes subPath with the sanitized dashboard URL, so paths from different servers do not
 * collide. buildCachePath does the same under "cache" and also sanitizes subPath.
 */
fun buildSubPath(subPath: String?): String? {
  return String.format(
    "%s/%s",
    DeviceIdProvider.sanitizePath(ApiEndpoints.dashboard.resolveUrl()),
    subPath
  )
}

fun buildCachePath(subPath: String?): String? {
  return String.format(
    "%s/%s/%s",
    "cache",
    DeviceIdProvider.sanitizePath(ApiEndpoints.dashboard.resolveUrl()),
    DeviceIdProvider.sanitizePath(subPath)
  )
}

/**
 * Starts a new segment whenever a point's floor differs from the first point of the current
 * segment. Floors [1,1,2,2,1] give three segments of 2, 2 and 1 points, so a revisited floor gets
 * a segment of its own. An empty list gives no segments.
 */
fun splitByFloor(routePoints: List<Point>): List<RouteSegment> {
  val segments = ArrayList<RouteSegment>()
  var nextSegment: MutableList<Point> = ArrayList<Point>()
  for (point in routePoints) {
    if (!nextSegment.isEmpty() && nextSegment.get(0).floorIdentifier != point.floorIdentifier) {
      segments.add(
        RouteSegment.create(
          nextSegment.get(0).floorIdentifier, nextSegment
        )
      )
      nextSegment = ArrayList<Point>()
    }
    nextSegment.add(point)
  }
  if (!nextSegment.isEmpty()) {
    segments.add(
      RouteSegment.create(
        nextSegment.get(0).floorIdentifier, nextSegment
      )
    )
  }
  return segments
}

fun buildBeaconQueryParams(scans: List<ScanRecord>): String {
  // Reduce to unique
  val ids: java.util.HashSet<String?> = java.util.HashSet<String?>()
  // Uses the record's primary key when present and the fallback id otherwise. The HashSet keeps
  // each identifier once.
  for (record in scans) ids.add(
    if (record.entry().primary != null) record.entry().primary.key
    else record.entry().fallback.id
  )

  // Build query
  val sb = StringBuilder()
  val it = ids.iterator()
  while (it.hasNext()) {
    val identifier = it.next()
    // The "&" is added only when another id follows, so two ids give "b=X&b=Y" and none gives "".
    // The order is the HashSet's, which is unspecified.
    sb.append(
      if (it.hasNext()) String.format("b=%s&", identifier)
      else String.format("b=%s", identifier)
    )
  }

  return sb.toString()
}

fun toRealTimeData(building: Building, payload: RealtimePayload): RealTimeData {
  val locations = ArrayList<es.zaltaren.sdk.model.location.Location>()

  for (entry in payload.entries) {
    val angle: Angle = Angle.fromRadians(entry.radians)
    // A date that fails to parse is logged and left at 0. The pattern has no zone, so the text is
    // read in the device's default time zone.
    var date = 0L
    try {
      val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
      date = format.parse(entry.date).time
    } catch (e: ParseException) {
      e.printStackTrace()
    }
    // An empty floor identifier gives an outdoor point with geographic coordinates only. Otherwise
    // the point also carries the floor and cartesian x and y.
    val point = if (entry.floorIdentifier.isEmpty())
      Point(
        building.identifier,
        Coordinate(entry.latitude, entry.longitude)
      )
    else
      Point(
        building.identifier, entry.floorIdentifier,
        Coordinate(entry.latitude, entry.longitude),
        CartesianCoordinate(entry.x, entry.y)
      )

    // The bearing pairs the cartesian angle with the building converter's angle for it plus 90
    // degrees. The same converter inputs as in distanceToBuilding are used.
    val location: es.zaltaren.sdk.model.location.Location =
      es.zaltaren.sdk.model.location.Location.Builder(
        date,
        "REALTIME",
        point,
        0f
      )
        .cartesianBearing(
          angle,
          Angle.fromDegrees(
            CoordinateConverter(
              building.dimensions,
              building.center,
              building.rotation
            )
              .toAngle(angle)
              .degrees() + 90
          )
        )
        .deviceId(entry.deviceId)
        .build()
    locations.add(location)
  }

  return RealTimeData.Builder().locations(locations).build()
}
