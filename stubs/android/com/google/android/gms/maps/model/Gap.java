// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * A gap in a stroke pattern, its length in pixels.
 */
public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
