// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * How the end of a polyline looks.
 */
public class Cap {

    Cap() {
    }
}
