/*
 * Shows one floor's indoor tiles as a tile overlay on a GoogleMap. showFloor swaps in a
 * ZaltarenTileProvider for the given floor. For each tile the map requests, that provider asks
 * BuildingsManager for a tile descriptor, then either reads a local file or delegates to
 * RemoteUrlTileProvider. tileOverlay is the only state, holding the overlay currently on the map.
 */
package es.zaltaren.maps.internal

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class FloorTileOverlay {

    private var tileOverlay: TileOverlay? = null

    fun showFloor(
        googleMap: GoogleMap,
        floorIndex: Int,
        floorIdentifier: String,
        buildingRepository: BuildingsManager
    ) {
        // Removing the old overlay first keeps at most one floor drawn. Calling showFloor again
        // for another floor replaces the tiles rather than stacking them.
        tileOverlay?.remove()
        val mTile = ZaltarenTileProvider(floorIndex, floorIdentifier, 256, 256, buildingRepository)
        tileOverlay = googleMap.addTileOverlay(
            TileOverlayOptions()
                .zIndex(5f)
                .tileProvider(mTile)
        )
    }

    /**
     * Returns the same tileUrl for every x, y and zoom. A malformed URL is rethrown as an
     * AssertionError instead of returning null.
     */
    class RemoteUrlTileProvider(
        width: Int,
        height: Int,
        private val tileUrl: String
    ) : UrlTileProvider(width, height) {

        override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
            return try {
                URL(tileUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                throw AssertionError(e)
            }
        }
    }

    class ZaltarenTileProvider(
        private val floorIndex: Int,
        private val floorIdentifier: String,
        private val tileWidth: Int,
        private val tileHeight: Int,
        private val buildingRepository: BuildingsManager
    ) : TileProvider {

        override fun getTile(x: Int, y: Int, zoom: Int): Tile {
            val zaltarenTile = buildingRepository.getTile(floorIndex.toString(), floorIdentifier, x, y, zoom)
            // A local tile's file bytes are handed to Tile unchanged, so the file must hold
            // encoded image data. Any read error yields NO_TILE, leaving that tile empty. Remote
            // tiles go through a new 256x256 RemoteUrlTileProvider per request, ignoring tileWidth
            // and tileHeight.
            return if (zaltarenTile.isLocalPath) {
                try {
                    val path = zaltarenTile.localPath
                    val bitmap = File(path).readBytes()
                    Tile(tileWidth, tileHeight, bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                    TileProvider.NO_TILE
                }
            } else {
                val tileUrl = zaltarenTile.url
                val tileProvider: TileProvider = RemoteUrlTileProvider(256, 256, tileUrl)
                tileProvider.getTile(x, y, zoom)
            }
        }
    }
}
