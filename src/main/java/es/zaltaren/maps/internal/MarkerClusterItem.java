package es.zaltaren.maps.internal;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import es.zaltaren.wayfinding.LibrarySettings;

import java.util.List;
import java.util.Objects;

/**
 * Represents a single POI element inside the cluster manager.
 */
public final class MarkerClusterItem implements ClusterItem {
    public static final String TAG = MarkerClusterItem.class.getSimpleName();
    public final MapMarker2 model;
    public final CameraController camera;
    public final LibraryClusterManager clusterManager;
    public List<String> filters;
    public boolean selected = false;

    public MarkerClusterItem(
            Context context,
            MapMarker2 model,
            GoogleMap map,
            CameraController camera,
            LibrarySettings settings,
            LibraryClusterManager clusterManager,
            List<String> filters) {
        this.model = model;
        this.camera = camera;
        this.clusterManager = clusterManager;
        this.filters = filters;
    }

    public void animateToPosition() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(model.position);

        // Pans to the marker over 400 ms without changing zoom.
        camera.animateCameraWithDuration(cameraUpdate, 400);
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The floor of the marker, compared with the shown level's id. */
    public int getIndex() {
        return model.floorId;
    }

    /**
     * While navigating, only the selected item stays clustered. With filters set, only items in a
     * filtered category or selected ones do. Hidden items are always removed.
     */
    public void updateClusterMembership(boolean isVisible) {

        // Cluster navigating when: it's not navigating OR it's a selected item & navigating
        boolean shouldCluster = (AppNavigationState.getInstance().isNavigating() && isSelected())
                || !AppNavigationState.getInstance().isNavigating();

        // Cluster every visible item when: no filters OR filtered & selected
        boolean shouldClusterFilter = filters == null
                || filters.isEmpty()
                || filters.contains(model.category)
                || selected;

        shouldCluster = isVisible && shouldClusterFilter && shouldCluster;

        if (shouldCluster) {
            // Add the item if it was not already in the cluster manager
            if (!clusterManager.updateItem(this)) {
                clusterManager.addItem(this);
            }
        } else {
            clusterManager.removeItem(this);
        }
        // Re-clusters on every call so add, update or remove shows right away.
        clusterManager.cluster();
    }


    // Equal by the POI identifier.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        MarkerClusterItem that = (MarkerClusterItem) o;
        return Objects.equals(model.poi.getIdentifier(), that.model.poi.getIdentifier());
    }

    @Override
    public int hashCode() {
        return Objects.hash(model.poi.getIdentifier());
    }

    @Override
    public LatLng getPosition() {
        return model.position;
    }

    @Override
    public String getTitle() {
        return model.poi.getName();
    }

    @Override
    public String getSnippet() {
        // The snippet carries the model key, not display text.
        return model.getKey();
    }

    /**
     * Getter for the {@link MapMarker2} associated to this item.
     */
    public MapMarker2 getModel() {
        return model;
    }
}
