// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * A dot in a stroke pattern.
 */
public final class Dot extends PatternItem {

    public Dot() {
    }
}
