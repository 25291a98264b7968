// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * How a polyline's segments meet.
 */
public final class JointType {

    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
