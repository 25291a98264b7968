/*
 * Declares the map-level callbacks an implementer receives: camera idle and camera movement with
 * zoom, center, bearing and tilt, map ready and unloaded, position selection, level visibility,
 * floor changes, taps, viewport changes, and navigation stop. Points are passed as Google Maps
 * LatLng values.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interface for listening to map-level events,
 * such as position changes, selection, etc.
 */
public interface MapEventListener2 {
        void onCameraIdle();
        void onCameraChanged(float zoomLevel,
                             LatLng center,
                              float bearing,
                              float tilt, int activityState);
        void onMapUnloaded();
        void onPositionSelected(int levelIndex,
                                int positionIndex,
                                   LatLng point);
        void onNavigationStopped();
        void onLevelToggled(int levelIndex, boolean visible);
        void onFloorChanged(int levelIndex);
        void onMapClicked(LatLng point);
        void onViewportChanged(int heightOffset, int left, int top);
        void onMapReady();
}
