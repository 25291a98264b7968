// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A view showing a map.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
    }

    /**
     * The callback gets the map from the main looper.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
