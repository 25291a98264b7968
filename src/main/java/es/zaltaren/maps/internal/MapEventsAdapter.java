/*
 * Implements BaseMapCallbacks with every callback as an empty body, so a subclass need override
 * only the events it handles. No method stores anything, and attachMap keeps no reference to the
 * map it receives.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapEventsAdapter extends BaseMapCallbacks {
    @Override
    public boolean isReady() {
        // Reports not ready unconditionally, because no callback here records state.
        return false;
    }

    @Override
    public void onActiveBuildingChange(String buildingId) {

    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onNoActiveBuilding() {

    }

    @Override
    public void onMapUnloaded() {

    }

    @Override
    public void onFloorChanged(int floor) {

    }

    /**
     * onNavigationStarted through onDestinationReached are empty like the rest and can be
     * overridden the same way.
     */
    public void onNavigationStarted() {

    }

    @Override
    public void onNavigationStopped() {

    }

    public void onNavigationPaused() {

    }

    public void onRouteRecalculated() {

    }

    public void onOutOfRoute() {

    }

    public void onDestinationReached() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraChanged(float zoom, LatLng latLng, float bearing, float tilt, int reason) {

    }

    @Override
    public void onPositionSelected(int level, int index, LatLng latLng) {

    }

    @Override
    public void onViewportChanged(int left, int top, int width) {

    }

    @Override
    public void onLevelToggled(int levelIndex, boolean visible) {

    }

    @Override
    public void onMapClicked(LatLng point) {

    }

    @Override
    public void attachMap(GoogleMap map) {
    }

    @Override
    public void clearMarkers() {
    }

    @Override
    public void onMapCleared() {
    }

    @Override
    public void onMapStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onMapResume() {
    }
}
