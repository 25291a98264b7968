package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import java.io.File

/**
 * Unpacks a building's downloaded tiles zip into its tiles folder (FLOOR/ZOOM/X/Y.png, where
 * getTileFromBuilding looks first) and hands the folder's path on.
 */
class TilesDownloadHandler(
    val repository: DataRepository,
    val buildingId: String?,
    val handler: Handler<String>
) : Handler<Any> {

    override fun onSuccess(file: Any) {
        val zip = file as File
        val folder = getTileFile(repository.context, buildingId.toString())
        val unpacked = synchronized(TileCache.STATE) {
            folder.mkdirs()
            ZipUtils.unzipFile(zip.path, folder.path)
        }
        zip.delete()
        if (unpacked) {
            handler.onSuccess(folder.path)
        } else {
            handler.onFailure(ErrorMapper.invalidResponse("tiles zip of building $buildingId"))
        }
    }

    override fun onFailure(error: Error) {
        handler.onFailure(error)
    }
}
