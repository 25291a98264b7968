package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * The positioning model of a building that the engine loads: the building with its floors, kept
 * as the model's files in [directory].
 */
class ModelRequest(@JvmField val building: Building, @JvmField val floors: List<Floor>, @JvmField val directory: File) {
    @JvmField
    val modelId: String = building.identifier

    /**
     * Writes the building's summary (id, centre, rotation in radians, size, floor ids) and gives
     * the model's files.
     */
    fun writeFiles(): Array<String> {
        directory.mkdirs()
        val summary = JSONObject()
            .put("buildingId", building.identifier)
            .put("latitude", building.center.latitude)
            .put("longitude", building.center.longitude)
            .put("rotation", building.rotation.radians())
            .put("width", building.dimensions.width)
            .put("height", building.dimensions.height)
            .put("floors", JSONArray(floors.map { it.identifier }))
        val file = File(directory, "building.json")
        file.writeText(summary.toString())
        return arrayOf(file.path)
    }
}

/**
 * Loads a model into the engine of [provider] off the main thread; the engine then answers with
 * its first position.
 */
class ModelLoadTask(@JvmField val provider: LocationEngineHolder, @JvmField val request: ModelRequest) : Runnable {
    override fun run() {
        val files = request.writeFiles()
        try {
            provider.engine.client.load(request.directory.path, files, SdkConfig.motionMode.ordinal.toChar())
        } finally {
            synchronized(provider) {
                provider.loading = false
            }
        }
    }
}
