package es.zaltaren.sdk.internal

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The body of a realtime upload: the locations of a batch (each with its device and its cartesian
 * bearing as yaw, in radians), the time the batch starts after and the volatile data set in the
 * debug options.
 */
class VolatileRequestBuilder(val fromTime: Long, val volatileData: Map<String, String>) {

    @Throws(JSONException::class)
    fun build(updates: List<PendingUpdate>): JSONObject {
        val locations = JSONArray()
        for (update in updates) {
            val stored = update.getStoredLocation()
            val location = stored.location
            val json = JSONObject()
                .put("id", stored.identifier)
                .put("device_id", location.deviceId)
                .put("timestamp", stored.timestamp)
                .put("building_id", location.buildingIdentifier)
                .put("floor_id", location.floorIdentifier)
                .put("lat", location.coordinate.latitude)
                .put("lng", location.coordinate.longitude)
                .put("accuracy", location.accuracy.toDouble())
                .put("yaw", location.cartesianBearing.radians())
            location.cartesianCoordinate?.let { json.put("x", it.x).put("y", it.y) }
            locations.put(json)
        }
        return JSONObject()
            .put("from", fromTime)
            .put("volatile_data", JSONObject(volatileData))
            .put("locations", locations)
    }
}
