/*
 * Plain mutable container of search and map view state: zoom, floor, a centered flag, a selection
 * index, a total count and several id and MapState lists. The accessors store and return the lists
 * as given, without copying or checking them. No field is derived from another.
 */
package es.zaltaren.maps.internal;

import java.util.Collections;
import java.util.List;

public class SearchState {

    public float zoom;
    public int floor;
    /**
     * The only list field with a non-null default: the immutable empty list, which rejects add and
     * remove until setBuildings replaces it.
     */
    public List<MapState> buildings = Collections.emptyList();
    public boolean centered;
    /**
     * This list and the other list fields below start null, so callers must check them before use.
     */
    public List<Integer> markerIds;
    public List<Integer> poiIds;
    public List<Integer> routeIds;
    public List<MapState> favoriteItems;
    public List<Integer> zoneIds;
    public List<Integer> areaIds;
    public List<Integer> geofenceIds;
    public List<Integer> eventIds;
    public List<Integer> pathIds;
    public List<Integer> levelIds;
    public List<MapState> nearbyItems;
    public List<MapState> outdoorItems;
    /**
     * Holds -1 until setSelectedIndex is called; it is never checked against any list.
     */
    public int selectedIndex = -1;
    /**
     * Stored as given and not computed from the sizes of the lists here.
     */
    public int totalCount;
    public List<MapState> searchItems;


    public List<Integer> getPoiIds() {
        return poiIds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setMarkerIds(List<Integer> markerIds) {
        this.markerIds = markerIds;
    }

    public void setLevelIds(List<Integer> levelIds) {
        this.levelIds = levelIds;
    }

    public List<MapState> getBuildings() {
        // Returns the field itself, so callers share the same list, which is empty and
        // unmodifiable by default.
        return buildings;
    }

    public List<Integer> getLevelIds() {
        return levelIds;
    }

    public void setAreaIds(List<Integer> areaIds) {
        this.areaIds = areaIds;
    }

    public void setEventIds(List<Integer> eventIds) {
        this.eventIds = eventIds;
    }

    public void setGeofenceIds(List<Integer> geofenceIds) {
        this.geofenceIds = geofenceIds;
    }

    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public List<Integer> getEventIds() {
        return eventIds;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setBuildings(List<MapState> buildings) {
        // Accepts null, which replaces the empty default.
        this.buildings = buildings;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public int getFloor() {
        return floor;
    }

    public List<Integer> getZoneIds() {
        return zoneIds;
    }

    public void setPoiIds(List<Integer> poiIds) {
        this.poiIds = poiIds;
    }

    public List<Integer> getPathIds() {
        return pathIds;
    }

    public List<Integer> getGeofenceIds() {
        return geofenceIds;
    }

    public void setSelectedIndex(int selectedIndex) {
        // No bounds check: any int, including -1, is kept.
        this.selectedIndex = selectedIndex;
    }

    public void setZoneIds(List<Integer> zoneIds) {
        this.zoneIds = zoneIds;
    }

    public List<Integer> getMarkerIds() {
        return markerIds;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<Integer> getRouteIds() {
        return routeIds;
    }

    public void setPathIds(List<Integer> pathIds) {
        this.pathIds = pathIds;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setRouteIds(List<Integer> routeIds) {
        this.routeIds = routeIds;
    }

    public float getZoom() {
        return zoom;
    }

    public void setFavoriteItems(List<MapState> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    public List<MapState> getFavoriteItems() {
        return favoriteItems;
    }

    public void setNearbyItems(List<MapState> nearbyItems) {
        this.nearbyItems = nearbyItems;
    }

    public List<MapState> getNearbyItems() {
        return nearbyItems;
    }

    public void setSearchItems(List<MapState> searchItems) {
        this.searchItems = searchItems;
    }

    public List<MapState> getSearchItems() {
        return searchItems;
    }

    public List<MapState> getOutdoorItems() {
        return outdoorItems;
    }

    public void setOutdoorItems(List<MapState> outdoorItems) {
        // Like the other setters, this keeps the caller's list, so later changes to that list show
        // through here.
        this.outdoorItems = outdoorItems;
    }
}
