/*
 * Draws point-of-interest markers on a Google map through the map clustering library's
 * DefaultClusterRenderer, giving each single marker an icon that depends on its POI category and
 * on whether it is selected. Icons come first from one of two LRU caches shared by every renderer
 * instance. On a miss, the icon is fetched asynchronously from the SDK communication manager,
 * scaled and optionally labelled on the main thread, then cached and applied. A bundled default or
 * selected icon covers the time before a fetch and any failed fetch. The owner must keep setZoom
 * current, because the clustering decision reads the stored zoom.
 */
package es.zaltaren.maps.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import es.zaltaren.maps.library.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.wayfinding.LibrarySettings

internal class PoiClusterRenderer(
    val context: Context,
    val librarySettings: LibrarySettings,
    map: GoogleMap,
    clusterManager: ClusterManager<MarkerClusterItem>
) :
    DefaultClusterRenderer<MarkerClusterItem>(context, map, clusterManager) {

    /**
     * Clustering is allowed only below this zoom; at 19.5 or higher every item is drawn as its own
     * marker.
     */
    private val maxClusterZoom = 19.5

    /**
     * Starts at 0, so clustering stays allowed until setZoom passes in the camera zoom.
     */
    private var zoom = 0f

    private val defaultIcon: BitmapDescriptor =
        loadIcon(R.drawable.zaltaren_marker_poi_default_unselected)
    private val selectedIcon: BitmapDescriptor =
        loadIcon(R.drawable.zaltaren_marker_poi_default_selected)

    /**
     * Runs during construction, because the two icon fields above call it. It decodes the
     * drawable, scales it with the same 34 and density used for fetched icons, and wraps the
     * result as a descriptor.
     */
    private fun loadIcon(resource: Int): BitmapDescriptor {
        val markerBmp = BitmapFactory.decodeResource(
            context.resources,
            resource
        )
        val scaledIcon = BitmapUtils.scaleToFit(
            markerBmp,
            34,
            context.resources.displayMetrics.density
        )
        return BitmapDescriptorFactory.fromBitmap(scaledIcon)
    }

    /**
     * Fetch callbacks are not assumed to arrive on the main thread, so bitmap work and marker
     * changes are posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Cache of all the retrieved icon categories.
     */

    private class BitmapLruCache(size: Int) : LruCache<String, CachedIcon>(size) {
        // Counts entries in kilobytes so they match the cache size in KB; for example, a 100x100
        // ARGB_8888 bitmap of 40000 bytes counts as 39.
        override fun sizeOf(key: String?, value: CachedIcon): Int {
            return value.byteCount / 1024
        }
    }

    /**
     * The key rule here must stay identical to the one in getCachedIcon, or every lookup misses
     * and triggers a new fetch.
     */
    private fun cacheIcon(
        cache: LruCache<String, CachedIcon>,
        bmp: Bitmap,
        clusterItem: MarkerClusterItem
    ): BitmapDescriptor {
        val poi = clusterItem.model.poi
        val cachedIcon = CachedIcon(bmp)
        when (librarySettings.isShowPoiNames) {
            // The name is part of the key because a labelled bitmap includes the item title, so
            // two POIs in one category need separate entries.
            true -> cache.put(poi.name + poi.category.code, cachedIcon)
            else -> cache.put(poi.category.code, cachedIcon)
        }
        return cachedIcon.descriptor
    }


    /**
     * A null result is what makes updateMarkerIcon start a network fetch.
     */
    private fun getCachedIcon(
        clusterItem: MarkerClusterItem,
        cache: LruCache<String, CachedIcon>
    ): BitmapDescriptor? {
        val poi = clusterItem.model.poi
        val cachedIcon = when {
            librarySettings.isShowPoiNames -> {
                cache[poi.name + poi.category.code] ?: return null
            }
            else -> cache[poi.category.code] ?: return null
        }

        return cachedIcon.descriptor
    }

    class CachedIcon(bitmap: Bitmap) {
        val descriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        /**
         * The byte count is captured at creation, so sizeOf can work from the entry without
         * reading the bitmap again.
         */
        val byteCount: Int = bitmap.byteCount
    }

    private companion object {
        /**
         * Each cache gets a sixteenth of the maximum heap in KB, and the two together get an
         * eighth; with a 256 MB limit that is 262144 / 16 = 16384 KB per cache.
         */
        val cacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 16
        val defaultIconCache: BitmapLruCache = BitmapLruCache(cacheSize)
        val selectedIconCache: BitmapLruCache = BitmapLruCache(cacheSize)
    }

    fun setZoom(zoom: Float) {
        this.zoom = zoom
    }

    private fun applyIcon(marker: Marker, descriptor: BitmapDescriptor) {
        // An IllegalArgumentException is printed and swallowed, and the marker keeps its previous
        // icon.
        try {
            marker.setIcon(descriptor)
        } catch ( e: IllegalArgumentException ) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when getMarker finds no marker for the item, for example while the item is
     * drawn inside a cluster.
     */
    fun updateMarker(clusterItem: MarkerClusterItem) {
        val marker = getMarker(clusterItem)
        if (marker != null) {
            updateMarkerIcon(clusterItem, marker)
        }
    }

    private fun updateMarkerIcon(clusterItem: MarkerClusterItem, marker: Marker) {
        val cache: LruCache<String, CachedIcon>

        // A selected marker is placed at z-index 21, above unselected ones at 20, and it uses its
        // own cache because selected icons differ.
        if (clusterItem.isSelected) {
            marker.zIndex = 21.0f
            cache = selectedIconCache
        } else {
            marker.zIndex = 20.0f
            cache = defaultIconCache
        }

        val poiCategory = clusterItem.model.poi.category
        val descriptor = getCachedIcon(clusterItem, cache)
        if (descriptor != null) {
            applyIcon(marker, descriptor)
        } else {
            // On a cache miss the icon is requested for the category and selection state; the
            // marker captured here is the one updated when the callback runs.
            ZaltarenSdk.communicationManager().fetchPoiCategoryIcon(
                poiCategory,
                clusterItem.isSelected,
                object : AuthErrorHandler<Bitmap?>() {
                    override fun onSuccess(bitmap: Bitmap?) {
                        mainHandler.post {
                            val density = context.resources.displayMetrics.density
                            val scaledIcon = BitmapUtils.scaleToFit(
                                bitmap,
                                34,
                                density
                            )
                            // When names are shown, the scaled icon is combined with the item
                            // title into a labelled bitmap, which is why the cache key includes
                            // the name.
                            val icon = when {
                                librarySettings.isShowPoiNames -> {
                                    BitmapUtils.createLabeledBitmap(
                                        context,
                                        scaledIcon,
                                        clusterItem.title,
                                        false,
                                        density
                                    )
                                }
                                else -> {
                                    scaledIcon
                                }
                            }
                            // The icon is stored before it is applied, so later items with the
                            // same key reuse it without another fetch.
                            val descriptor = cacheIcon(cache, icon, clusterItem)
                            applyIcon(marker, descriptor)
                        }
                    }

                    // Nothing is cached on failure, so the next update of this item tries the
                    // fetch again.
                    override fun onFailure(error: Error?) {
                        super.onFailure(error)
                        applyIcon(
                            marker,
                            when {
                                clusterItem.isSelected -> selectedIcon
                                else -> defaultIcon
                            }
                        )
                    }
                }
            )
        }
    }

    override fun onBeforeClusterItemRendered(item: MarkerClusterItem, markerOptions: MarkerOptions) {
        // Every new marker starts with the default icon; the real icon is applied in
        // onClusterItemRendered once the marker exists.
        markerOptions.icon(defaultIcon)
        super.onBeforeClusterItemRendered(item, markerOptions)
    }

    override fun onClusterItemRendered(clusterItem: MarkerClusterItem, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)

        updateMarkerIcon(clusterItem, marker)
    }

    /**
     * Items are grouped only when clustering is enabled, the zoom is below maxClusterZoom and the
     * cluster has more than one item; at zoom 18 two items cluster, but at zoom 20 they do not.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<MarkerClusterItem>): Boolean {
        return when {
            librarySettings.isEnablePoiClustering && zoom < maxClusterZoom -> cluster.size > 1
            else -> false
        }
    }
}
