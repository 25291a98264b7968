package es.zaltaren.maps.internal

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm

class TopLevelClusterAlgorithm : NonHierarchicalDistanceBasedAlgorithm<MarkerClusterItem>() {

    // Store selected and top-level POIs separately so they're always rendered
    private var topLevelItems = ArrayList<MarkerClusterItem>()

    override fun addItem(item: MarkerClusterItem): Boolean {
        // The field counts only if it reads "true", in any case. A missing model, POI or field
        // counts as false.
        val isTopLevel = item.model?.poi?.customFields?.get("top_level")?.toBoolean() ?: false

        // Selected or top-level items are stored separately and not included in clustering
        return if (item.isSelected || isTopLevel) {
            // The contains check keeps an item that is added twice from being rendered twice.
            if (!topLevelItems.contains(item)) {
                topLevelItems.add(item)
            }
            // Reports false because the clustering algorithm itself did not take the item.
            false
        } else {
            super.addItem(item)
        }
    }

    override fun removeItem(item: MarkerClusterItem): Boolean {
        // The base removal runs first in every case, since an item may have been clustered before
        // it became selected or top-level.
        val removed = super.removeItem(item)
        if (topLevelItems.contains(item)) {
            topLevelItems.remove(item)
            return true // Successfully removed from top-level items
        }
        return removed
    }

    override fun clearItems() {
        super.clearItems()
        topLevelItems.clear()
    }

    override fun getClusters(zoom: Float): MutableSet<out Cluster<MarkerClusterItem>> {
        @Suppress("UNCHECKED_CAST")
        val clusters = super.getClusters(zoom) as MutableSet<Cluster<MarkerClusterItem>>

        // Add top-level items to every cluster result
        for (item in topLevelItems) {
            // These items are added at every zoom, so they never merge into a cluster.
            clusters.add(SingleItemCluster(item)) // Return each item as its own cluster
        }

        return clusters
    }

    // Helper class to render a single POI as its own cluster
    class SingleItemCluster(private val item: MarkerClusterItem) : Cluster<MarkerClusterItem> {
        override fun getPosition(): LatLng = item.position

        override fun getItems(): Collection<MarkerClusterItem> = setOf(item)

        override fun getSize(): Int = 1 // Always 1, since it represents a single item
    }
}
