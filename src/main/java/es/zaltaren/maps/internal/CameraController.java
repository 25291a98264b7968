/*
 * Forwards camera animations to a Google map that may be attached later.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

public class CameraController {

    public GoogleMap map;

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public void animateCamera(CameraUpdate cameraUpdate) {
        // Calls made before setMap, or after setting a null map, are dropped silently with no
        // animation and no callback.
        if (map == null) return;
        map.animateCamera(cameraUpdate);
    }

    public void animateCameraWithDuration(CameraUpdate cameraUpdate, int duration) {
        // Passes a null callback, so completion and cancellation go unreported.
        animateCameraWithCallback(cameraUpdate, duration, null);
    }

    public void animateCameraWithCallback(CameraUpdate cameraUpdate, int duration, final GoogleMap.CancelableCallback callback) {
        if (map == null) return;
        map.animateCamera(cameraUpdate, duration, callback);
    }

}
