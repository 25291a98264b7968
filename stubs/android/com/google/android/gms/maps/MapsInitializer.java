// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the map classes; the stand-in has nothing to prepare.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
