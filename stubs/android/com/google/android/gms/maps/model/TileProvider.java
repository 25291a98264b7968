// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps.model;

/**
 * Gives the tile at x, y for a zoom level.
 */
public interface TileProvider {

    /**
     * The answer for a place that has no tile.
     */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
