/*
 * Extends the map-utils ClusterManager with a PoiClusterRenderer, a separate marker collection
 * that is not clustered, and extra camera-idle and info-window listeners that are called after the
 * base handling.
 */
package es.zaltaren.maps.internal

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import es.zaltaren.wayfinding.LibrarySettings

internal class LibraryClusterManager(
    val context: Context,
    val librarySettings: LibrarySettings,
    val googleMap: GoogleMap
) : ClusterManager<MarkerClusterItem>(context, googleMap) {

    /**
     * Markers added here live in the shared marker manager but stay outside clustering.
     */
    val freeMarkers = markerManager.Collection()
    private val onInfoWindowClickListeners = mutableListOf<OnInfoWindowClickListener>()
    private val onCameraIdleListeners = mutableListOf<OnCameraIdleListener>()

    private var renderer: PoiClusterRenderer? = null

    /**
     * The renderer field is declared above this block, so its null initializer runs first and the
     * assignment made by setRenderer here is kept.
     */
    init {
        setRenderer(PoiClusterRenderer(context, librarySettings, googleMap, this))
        algorithm = TopLevelClusterAlgorithm()
    }

    fun addFreeMarker(markerOptions: MarkerOptions): Marker = freeMarkers.addMarker(markerOptions)

    fun addCameraIdleListener(listener: OnCameraIdleListener) =
        onCameraIdleListeners.add(listener)

    override fun updateItem(item: MarkerClusterItem?): Boolean =
        super.updateItem(item).also {
            item?.let { renderer?.updateMarker(it) }
        }

    override fun getRenderer(): PoiClusterRenderer = super.getRenderer() as PoiClusterRenderer

    override fun onCameraIdle() {
        // The renderer gets the new zoom before the base handling runs, so any rendering triggered
        // there sees it.
        getRenderer().setZoom(googleMap.cameraPosition.zoom)
        super.onCameraIdle()
        onCameraIdleListeners.forEach {
            it.onCameraIdle()
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        super.onInfoWindowClick(marker)
        onInfoWindowClickListeners.forEach {
            it.onInfoWindowClick(marker)
        }
    }

    override fun setRenderer(view: ClusterRenderer<MarkerClusterItem>?) {
        super.setRenderer(view)
        // Only a PoiClusterRenderer is accepted; the cast throws for any other renderer or for
        // null.
        renderer = view as PoiClusterRenderer
    }
}
