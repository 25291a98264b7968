/*
 * Turns the dashboard's JSON setting entries into RemoteConfigEntry values, and those entries into
 * builders for a location request and its outdoor options. Both builder methods first pass the
 * entries through values(), which keeps only named text values, and then read the keys they know,
 * turning the text into booleans, numbers or enum constants; other keys are ignored.
 * adjustLocationRequest then takes those builders, copies the caller's own request fields in and
 * builds the final request.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.OutdoorLocationOptions
import es.zaltaren.sdk.location.RouteAdjustment
import org.json.JSONObject

/**
 * Parser for a JSON remote configuration entry (name, value), and the location request built from
 * the entries: each entry named after a request or outdoor-location setting (use_ble, interval,
 * building_detector, ...) sets it, and the others are left unset.
 */
class RemoteConfigParser : JsonParser<RemoteConfigEntry> {

    override fun parse(json: JSONObject): RemoteConfigEntry {
        // isNull is true both for a missing value and for a JSON null, so either gives a null
        // value. Any other value is kept as its text, so 5 becomes "5" and true becomes "true". A
        // missing name throws JSONException.
        return RemoteConfigEntry(json.getString("name"), if (json.isNull("value")) null else json.get("value").toString())
    }

    companion object {

        /**
         * The route adjustment's settings when the dashboard gives none.
         */
        @JvmField
        val defaultValues: Map<String, Any?> = mapOf(
            "use_route_adjustment" to false,
            "route_adjustment_distance_threshold" to 5.0f,
            "route_adjustment_angle_difference_threshold" to 35.0f
        )

        /**
         * Entries with a null value are dropped. When two entries share a name, the later one
         * wins. Every element must be a RemoteConfigEntry, or the cast throws.
         */
        private fun values(entries: List<*>): Map<String, String> {
            val values = HashMap<String, String>()
            for (entry in entries) {
                (entry as RemoteConfigEntry).value?.let { values[entry.name] = it }
            }
            return values
        }

        fun outdoorLocationOptionsBuilder(entries: List<*>): OutdoorLocationOptions.Builder {
            val values = values(entries)
            val builder = OutdoorLocationOptions.Builder()
            // valueOf needs the exact constant name and throws IllegalArgumentException for any
            // other text.
            values["building_detector"]?.let { builder.buildingDetector(OutdoorLocationOptions.BuildingDetector.valueOf(it)) }
            // toBoolean gives true only for "true" in any letter case, so "1" or "yes" turn the
            // setting off rather than leave it unset.
            values["scans_based_detector_always_on"]?.let { builder.scansBasedDetectorAlwaysOn(it.toBoolean()) }
            values["use_geofences_in_building_selector"]?.let { builder.useGeofencesInBuildingSelector(it.toBoolean()) }
            values["enable_open_sky_detector"]?.let { builder.enableOpenSkyDetector(it.toBoolean()) }
            // toInt throws NumberFormatException for text such as "4.5" or "", so a malformed
            // entry fails the whole builder.
            values["compute_interval"]?.let { builder.computeInterval(it.toInt()) }
            values["update_interval"]?.let { builder.updateInterval(it.toInt()) }
            values["average_snr_threshold"]?.let { builder.averageSnrThreshold(it.toDouble()) }
            values["minimum_outdoor_location_accuracy"]?.let { builder.minimumOutdoorLocationAccuracy(it.toInt()) }
            return builder
        }

        fun locationRequestBuilder(entries: List<*>): LocationRequest.Builder {
            val values = values(entries)
            val builder = LocationRequest.Builder()
            // Each setting is applied only when its key is present, so the LocationRequest.Builder
            // defaults stay for absent keys.
            values["use_ble"]?.let { builder.useBle(it.toBoolean()) }
            values["use_wifi"]?.let { builder.useWifi(it.toBoolean()) }
            values["use_gps"]?.let { builder.useGps(it.toBoolean()) }
            values["use_compass"]?.let { builder.useCompass(it.toBoolean()) }
            values["use_gyro"]?.let { builder.useGyro(it.toBoolean()) }
            values["use_barometer"]?.let { builder.useBarometer(it.toBoolean()) }
            values["use_dead_reckoning"]?.let { builder.useDeadReckoning(it.toBoolean()) }
            values["use_foreground_service"]?.let { builder.useForegroundService(it.toBoolean()) }
            values["use_locations_cache"]?.let { builder.useLocationsCache(it.toBoolean()) }
            values["auto_enable_ble_during_positioning"]?.let { builder.autoEnableBleDuringPositioning(it.toBoolean()) }
            values["ignore_wifi_throttling"]?.let { builder.ignoreWifiThrottling(it.toBoolean()) }
            values["indoor_provider"]?.let { builder.indoorProvider(LocationRequest.IndoorProvider.valueOf(it)) }
            values["interval"]?.let { builder.interval(it.toInt()) }
            return builder
        }

        /**
         * The remote request, with the outdoor options and route adjustment given, for the caller's
         * building, realtime interval and route.
         */
        fun adjustLocationRequest(
            requestBuilder: LocationRequest.Builder,
            locationOptions: OutdoorLocationOptions.Builder,
            routeAdjustment: RouteAdjustment.Builder,
            request: LocationRequest
        ): LocationRequest {
            // Only the caller's non-null fields are copied onto the remote builder; a null leaves
            // the builder's own value.
            request.buildingIdentifier?.let { requestBuilder.buildingIdentifier(it) }
            request.realtimeUpdateInterval?.let { requestBuilder.realtimeUpdateInterval(it) }
            request.isLocationDelimitedByRoute?.let { requestBuilder.locationDelimitedByRoute(it) }
            request.routeId?.let { requestBuilder.routeId(it) }
            request.routePoints?.let { requestBuilder.addRoutePoints(it) }
            // The outdoor options and route adjustment are built here, so their builders must
            // already hold every setting wanted.
            return requestBuilder.outdoorLocationOptions(locationOptions.build())
                .routeAdjustment(routeAdjustment.build()).build()
        }
    }
}
