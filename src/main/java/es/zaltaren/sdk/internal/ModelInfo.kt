package es.zaltaren.sdk.internal

import org.json.JSONObject

/**
 * What the dashboard tells of a building's positioning model: whether the building is calibrated
 * and the path of its model.
 */
class ModelInfo(@JvmField val buildingId: String, @JvmField val calibrated: Boolean, @JvmField val url: String) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject) = ModelInfo(json.getString("building_id"), json.getBoolean("calibrated"), json.getString("url"))
    }
}

/**
 * The check made before a building's model is fetched: whether the cache already holds one.
 */
class ModelCheckResult(@JvmField val buildingId: String, @JvmField val cached: Boolean)

/**
 * Passes a model's result on to its handler as [RepositoryCallback] does.
 */
class ModelRepositoryCallback(repository: DataRepository, handler: es.zaltaren.sdk.utils.Handler<*>) :
    RepositoryCallback(repository, handler)
