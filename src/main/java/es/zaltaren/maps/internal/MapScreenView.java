/*
 * Defines what a map screen offers to the code that drives it: camera moves, user-location marker
 * states, route and custom-POI display, building focus and filtering, and loading or error
 * feedback. Building-related operations identify the building with a FloorNameRequest.
 * showSearchResult, reloadBuilding and updateSubscribers also take a CompletionCallback2 from the
 * caller.
 */
package es.zaltaren.maps.internal;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import es.zaltaren.sdk.model.location.Location;

import java.util.List;

public interface MapScreenView {

    void showSearchResult(FloorNameRequest buildingItem, CompletionCallback2 completionCallback);

    void moveToCoordinate(LatLng selectedCoordinate);

    void showUserMarker(Location lastLocation, boolean b);

    void showUserMarkerNotInBuilding();

    void hideUserMarker();

    /**
     * Takes an android.graphics.Point, not a LatLng like the other coordinate methods in this
     * interface.
     */
    void setSelectedCustomPoiCoordinates(Point lastMapClickedCoordinateInIndoorInfo);

    void showRoute(NavigationState navigationItem);

    void showCustomPoiToRoute(int currentPoiId, int floorIdentifier, LatLng coordinate);

    void showCalibrationHistory(FloorNameRequest buildingInfo);

    void setMapLogoRespect(boolean marginAdjust);

    void reloadBuilding(FloorNameRequest currentBuilding, CompletionCallback2 callback);

    void showRelevantInfo(MapConfig config);

    void removeCustomPoi(int id);

    void updateCustomPoi(int id);

    void onBuildingMarkerDeselected();

    void onPoiCategoryFilterApplied(List<String> filterItems, FloorNameRequest currentBuilding);

    void updateSubscribers(CompletionCallback2 completionCallback);

    void error(String message);

    void hideRoute();

    void limitMapToThisBuilding(FloorNameRequest buildingInfo);

    void animateToInside(FloorNameRequest buildingInfo);

    void finishLoading();

    void removeElementsFromMap();

    void hideToolbar();

    /**
     * Takes a float zoom, while centerCamera takes an integer zoom.
     */
    void restoreMapView(float zoom, LatLng latLng);

    void loading();

    void reloadMap();

    void centerCameraIn(LatLng point);

    void changeMapView(int level, int res);

    void hideCustomPoi(int poiId);

    void transitionFromLevelDisplayToLevelDisplayInBuildingDisplay(LevelInfo floorInfo, FloorNameRequest buildingItem);

    /**
     * There are two centerCamera overloads: this one takes a point and an integer zoom, and the
     * one below takes a LatLngBounds.
     */
    void centerCamera(LatLng location, int zoom);

    void setBuildingDisplayInGoogleMapBuildingDisplay(FloorNameRequest buildingItem);

    void handlePoiSelection(boolean selected, int poiID, int floorIdentifier);

    void centerMapOnPoiSelected(int poiId, int floorIdentifier);

    void centerCamera(LatLngBounds bounds);

    void centerOn(FloorNameRequest domain);
}
