// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Tiles laid over the map, kept in the map's list of tile overlays until it is removed. Nothing
 * is drawn, so no tile is asked for.
 */
public final class TileOverlay {

    private final List<TileOverlay> map;
    private final TileProvider tileProvider;

    /**
     * Made by the map, which holds it in {@code map}.
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> map) {
        this.map = map;
        tileProvider = options.tileProvider;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
