package es.zaltaren.sdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/**
 * The access points of each building (its Wi-Fi BSSIDs and BLE beacon keys), as the dashboard's
 * model gives them: `{"building_id": ..., "aps": [{"type": "wifi" or "ble", "key": ...}]}`.
 */
class BuildingAps(@JvmField val buildingId: String, @JvmField val aps: List<Pair<String, String>>) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): BuildingAps {
            val aps: JSONArray = json.getJSONArray("aps")
            return BuildingAps(json.getString("building_id"),
                (0 until aps.length()).map { aps.getJSONObject(it).let { ap -> ap.getString("type") to ap.getString("key") } })
        }
    }
}

/**
 * The stored access points of the buildings, each to its building, for the building detection.
 */
class ModelApsDao {
    private val buildings = HashMap<Pair<String, String>, String>()

    @Synchronized
    fun insert(building: BuildingAps) {
        building.aps.forEach { buildings[it] = building.buildingId }
    }

    @Synchronized
    fun buildingOf(type: String, key: String): String? = buildings[type to key]

    @Synchronized
    fun isEmpty(): Boolean = buildings.isEmpty()
}

/**
 * Stores the downloaded access points in the [ModelApsDao], off the calling thread.
 */
class ModelApsRepository(@JvmField val dao: ModelApsDao) : CoroutineScope by CoroutineScope(Dispatchers.IO)

/**
 * Stores each building's access points of a download.
 */
class ApBatchInsertCoroutine(private val repository: ModelApsRepository, private val buildings: List<*>) {
    fun run() {
        buildings.forEach { repository.dao.insert(it as BuildingAps) }
    }
}

/**
 * The insert step of a failed download, which has nothing new to store: it tells whether that
 * conflicts with the detection, that is whether no access points of an earlier download are stored.
 */
class ApInsertCoroutine(private val onInsertComplete: (Boolean) -> Unit) {
    fun run() {
        onInsertComplete(SdkState.modelApsDao().isEmpty())
    }
}
