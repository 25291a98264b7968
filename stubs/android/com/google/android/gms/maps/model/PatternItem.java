// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * One piece of a polyline's stroke pattern.
 */
public class PatternItem {

    PatternItem() {
    }
}
