package es.zaltaren.sdk.internal

import org.json.JSONObject

/**
 * The dashboard's answer of the users located in a building: one entry a user (its device id, the
 * time of its location, its floor, geographic and floor coordinates and its yaw in radians).
 */
class RealtimePayload(@JvmField val entries: List<Entry>) {

    class Entry(
        @JvmField val deviceId: String,
        @JvmField val date: String,
        @JvmField val floorIdentifier: String,
        @JvmField val latitude: Double,
        @JvmField val longitude: Double,
        @JvmField val x: Double,
        @JvmField val y: Double,
        @JvmField val radians: Double
    )

    companion object {
        /**
         * Reads the answer's features: id, geometry.coordinates [lat, lng] and properties floor_id,
         * yaw, local_coordinates [x, y] and date.
         */
        @JvmStatic
        fun parse(json: JSONObject): RealtimePayload {
            val features = json.getJSONArray("features")
            val entries = ArrayList<Entry>(features.length())
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val coordinates = feature.getJSONObject("geometry").getJSONArray("coordinates")
                val properties = feature.getJSONObject("properties")
                val local = properties.getJSONArray("local_coordinates")
                entries.add(
                    Entry(
                        feature.getString("id"), properties.optString("date"), properties.optString("floor_id"),
                        coordinates.getDouble(0), coordinates.getDouble(1), local.getDouble(0), local.getDouble(1),
                        properties.getDouble("yaw")
                    )
                )
            }
            return RealtimePayload(entries)
        }
    }
}
