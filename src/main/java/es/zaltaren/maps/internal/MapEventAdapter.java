/*
 * Abstract MapEventListener whose listed callbacks all have empty bodies, so subclasses override
 * only the events they handle.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

public abstract class MapEventAdapter implements MapEventListener {
    @Override
    public void onFinish() {

    }

    @Override
    public void onMapUnloaded() {

    }

    @Override
    public void onMapClicked(LatLng latLng) {

    }

    @Override
    public void onPositionSelected(int floorIndex, int buildingId, LatLng latlng) {

    }

    @Override
    public void onFloorChanged(int level) {

    }

    @Override
    public void onMapResume() {

    }

    @Override
    public void onNavigationStopped() {

    }

    /**
     * Receives zoom, camera target, two scale values and a mode; all are discarded here.
     */
    @Override
    public void onCameraChanged(float zoom, LatLng latLng, float scale, float baseScale, int mode) {

    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onLevelToggled(int floorIndex, boolean active) {

    }

    /**
     * Viewport size and bottom offset arrive here and are ignored unless a subclass overrides
     * this.
     */
    @Override
    public void onViewportChanged(int width, int height, int bottomOffset) {

    }

    @Override
    public void onMapStart() {

    }
}
