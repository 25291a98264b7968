package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.zaltaren.wayfinding.LibrarySettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles marker selection and state changes for a level and the currently selected custom item.
 * Keeps marker groups organized by id.
 */
public final class PoiMarkerManager {
    /**
     * Groups are cached by marker key and reused across showLevel calls. Only clearAllMarkers
     * empties the cache.
     */
    private final HashMap<Integer, MarkerClusterItem> markersById;
    private final Context context;
    private final LibrarySettings settings;
    private final LibraryClusterManager clusterManager;
    private CustomPoiEntity selectedItem;
    private MarkerHolder levelView;
    private MarkerClusterItem selectedGroup;
    private List<String> categoryFilters;

    /**
     * @param context context to create pois wrapped by {@link MarkerClusterItem}s.
     * @param settings settings required for the poi markers.
     * @param clusterManager cluster manager that renders the markers.
     */
    public PoiMarkerManager(final Context context, final LibrarySettings settings, final LibraryClusterManager clusterManager) {
        markersById = new HashMap<>();
        this.context = context;
        this.settings = settings;
        this.clusterManager = clusterManager;
    }

    /**
     * An existing group is returned unchanged, so the map, camera and filters arguments are used
     * only for new keys.
     */
    private MarkerClusterItem obtainMarkerGroup(MapMarker2 marker, GoogleMap map, CameraController cameraController, List<String> categoryFilters) {
        int id = marker.key;
        if (markersById.containsKey(id)) {
            return markersById.get(id);
        }
        return new MarkerClusterItem(context, marker, map, cameraController, settings, clusterManager, categoryFilters);
    }

    /**
     * clears cluster's pois.
     */
    private void rebuildClusters() {
        // Clears the items and then re-clusters, so markers already drawn are removed from the
        // map.
        clusterManager.clearItems();
        clusterManager.cluster();
    }

    /**
     * Positions the camera on a selected marker.
     *
     * @param animationId id of the marker to focus.
     */
    public void focusMarker(int animationId, CameraController cameraController) {
        // Ids without a group fall back to the custom item, but only for custom ids. The camera
        // animation lasts 400 ms.
        MarkerClusterItem group = markersById.get(animationId);
        if (group != null) {
            group.animateToPosition();
        } else {
            if (selectedItem != null && CustomPoiEntity.isCustomId(animationId)) {
                cameraController.animateCameraWithDuration(CameraUpdateFactory.newLatLng(new LatLng(
                        selectedItem.getCoordinates().latitude,
                        selectedItem.getCoordinates().longitude
                )), 400);
            }
        }
    }

    /**
     * Tries to find the group associated with an id and selects it on current level.
     *
     * @param selectedId     associated id with marker group.
     * @param currentPreparer the level used to check whether the selected group belongs to it.
     */
    public void selectMarker(int selectedId, LevelInfo currentPreparer) {
        // Ids without a group select the custom item, but only for custom ids.
        MarkerClusterItem group = markersById.get(selectedId);
        if (group != null) {
            selectGroup(group, currentPreparer);
        } else if (selectedItem != null && CustomPoiEntity.isCustomId(selectedId)) {
            updateSelectedIcon(true);
        }
    }

    /**
     * Selects a group.
     *
     * @param group     representing usually a single marker with it.
     * @param currentLevelView calculates whether the group is part of the level (selections override this states).
     */
    private void selectGroup(MarkerClusterItem group, LevelInfo currentLevelView) {
        group.setSelected(true);
        selectedGroup = group;
        // The group stays in the cluster when no level is given or when its index equals the level
        // id.
        boolean groupShouldBeVisible = matchesSelection(currentLevelView);
        selectedGroup.updateClusterMembership(groupShouldBeVisible);
    }

    /**
     * Deselects any selected marker on the current level.
     * Marker group may not show if it doesn't belong to the level.
     *
     * @param currentLevelView the level used to check whether the deselected group belongs to it.
     * @param deselectedMarkerId id that is not selected.
     */
    public void deselectMarker(LevelInfo currentLevelView, int deselectedMarkerId) {
        // The custom item is touched only when no group is selected.
        if (selectedGroup != null) {
            selectedGroup.setSelected(false);
            boolean groupVisibility = matchesSelection(currentLevelView);
            selectedGroup.updateClusterMembership(groupVisibility);
            selectedGroup = null;
        } else if (CustomPoiEntity.isCustomId(deselectedMarkerId)) {
            if (selectedItem != null) {
                updateSelectedIcon(false);
            }
        }
    }

    public void setLevelView(MarkerHolder levelView) {
        this.levelView = levelView;
    }

    /**
     * Create new custom marker or change selected marker image
     * @param entity custom item to show as selected.
     */
    public void showSelectedItem(CustomPoiEntity entity, LibraryClusterManager clusterManager) {

        if (entity == null || entity.getCoordinates() == null) {
            return;
        }

        // The same date is taken as the same entity, so its marker is not recreated.
        if (selectedItem != null && selectedItem.getDate().equals(entity.getDate())) {
            return;
        }

        // The previous custom marker is removed before the new one replaces it.
        if (selectedItem != null) {
            selectedItem.removeMarker();
        }

        selectedItem = entity;
        Marker marker = clusterManager.addFreeMarker(new MarkerOptions()
                .position(new LatLng(entity.getCoordinates().latitude, entity.getCoordinates().longitude))
                .zIndex(22));

        Bitmap icon = null;
        // The unselected icon is preferred, and the selected one is used only when it is the only
        // icon. With neither, the marker keeps its default icon. Icons are scaled to 34 with the
        // screen density.
        if (entity.hasUnselectedIcon()) {
            icon = entity.getUnselectedIcon();
            icon = BitmapUtils.scaleToFit(icon, 34, context.getResources().getDisplayMetrics().density);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        } else if (!entity.hasUnselectedIcon() && entity.hasSelectedIcon()) {
            icon = entity.getSelectedIcon();
            icon = BitmapUtils.scaleToFit(icon, 34, context.getResources().getDisplayMetrics().density);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        // The snippet holds the entity key.
        marker.setSnippet(entity.buildKey());
        selectedItem.setMarker(marker);
    }

    /**
     * The filters are kept for groups created later and are applied to existing groups now.
     */
    public void setCategoryFilters(List<String> categoryFilters) {
        this.categoryFilters = categoryFilters;
        Collection<MarkerClusterItem> values = this.markersById.values();
        for (MarkerClusterItem group : values) {
            group.setFilters(categoryFilters);
        }
    }

    /**
     * Show filtered markers
     * @param markers markers of the level by id.
     * @param levelIndex level the markers belong to.
     * @param selected whether the markers are shown in the cluster.
     * @param googleMap map where the markers are drawn.
     * @param cameraController controller used to move the camera.
     */
    public synchronized void showLevel(Map<Integer, MapMarker2> markers, int levelIndex, boolean selected,
                                GoogleMap googleMap, CameraController cameraController) {

        // reset empties the cluster and hides the level view and selected item. Groups stay in
        // markersById, so groups from earlier levels persist.
        reset();
        for (MapMarker2 model : markers.values()) {
            MarkerClusterItem markerGroup = obtainMarkerGroup(model, googleMap, cameraController, categoryFilters);
            markerGroup.setSelected(false);
            markerGroup.updateClusterMembership(selected);
            markersById.put(model.key, markerGroup);
        }
        // The level view and the selected item are shown again only when their level equals
        // levelIndex.
        if (levelView != null && levelIndex == levelView.getIndex()) {
            setLevelVisible(selected);
        }
        if (selectedItem != null && levelIndex == selectedItem.getLevelId()) {
            setSelectedVisible(true);
        }
    }

    private void setLevelVisible(boolean levelVisible) {
        if (levelView != null) {
            levelView.setVisible(levelVisible);
        }
    }

    /**
     * reset empties the cluster, and only groups of levelId are updated afterwards.
     */
    public synchronized void setLevelMarkersVisible(boolean visible, int levelId) {
        reset();
        Collection<MarkerClusterItem> values = markersById.values();
        for (MarkerClusterItem group : values) {
            if (group.getModel().floorId == levelId) {
                group.updateClusterMembership(visible);
            }
        }
        if (levelView != null && levelView.getIndex() == levelId) {
            setLevelVisible(visible);
        }
        if (selectedItem != null && selectedItem.getLevelId() == levelId) {
            setSelectedVisible(true);
        }
    }

    /**
     * @param currentLevelView nullable level to check whether the selection is on this level.
     * @return true if there's no level, or if the selected group belongs to the level.
     */
    private boolean matchesSelection(LevelInfo currentLevelView) {
        // selectedGroup must be non-null; both callers set or check it first.
        return  currentLevelView == null || currentLevelView.levelId == selectedGroup.getIndex();
    }

    /**
     * Clears the cluster manager and hides the level view and the selected item.
     */
    public synchronized void reset() {
        rebuildClusters();
        setLevelVisible(false);
        setSelectedVisible(false);
    }

    private void setSelectedVisible(boolean selectedVisible) {
        if (selectedItem != null) {
            selectedItem.setVisible(selectedVisible);
        }
    }

    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem.removeMarker();
        }
        selectedItem = null;
    }

    /**
     * Updates selected icon to selected mode or "previous" state (unselected).
     *
     * @param selected true if the item is selected
     */
    private void updateSelectedIcon(boolean selected) {
        // Selected mode prefers the selected icon and falls back to the unselected one. Unselected
        // mode uses only the unselected icon. Without a matching icon the marker is left
        // unchanged.
        Marker marker = selectedItem.getMarker();
        Bitmap icon = null;
        if (selected) {
            if (selectedItem.hasSelectedIcon()) {
                icon = selectedItem.getSelectedIcon();
            } else if (selectedItem.hasUnselectedIcon()) {
                icon = selectedItem.getUnselectedIcon();
            }
        } else {
            if (selectedItem.hasUnselectedIcon()) {
                icon = selectedItem.getUnselectedIcon();
            }
        }

        if (icon != null) {
            icon = BitmapUtils.scaleToFit(icon, 34, context.getResources().getDisplayMetrics().density);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            marker.setSnippet(selectedItem.buildKey());
            selectedItem.setMarker(marker);
        }

    }

    /**
     * Dropping the cache makes the next showLevel build new groups.
     */
    public void clearAllMarkers() {
        rebuildClusters();
        markersById.clear();
    }

    /**
     * Removes the level view from the map and forgets it.
     */
    public void clearLevelView() {
        if (levelView != null) {
            levelView.remove();
            levelView = null;
        }
    }
}
