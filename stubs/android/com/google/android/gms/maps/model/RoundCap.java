// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * A round end to a polyline.
 */
public final class RoundCap extends Cap {

    public RoundCap() {
    }
}
