// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A change of the camera, which the map applies to its current position.
 */
public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
