package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.TileProvider;

/**
 * Stores separate tile providers.
 */
public class TileProviderSet {

  public TileProvider tileProviderA;
  public TileProvider tileProviderB;
  public TileProvider tileProviderC;

  /**
   * By default all three providers are OSM. create() replaces A and B with the street and
   * satellite providers and leaves C as OSM.
   */
  public TileProviderSet() {
    tileProviderA = TileProviders.getOsmTileProvider();
    tileProviderB = TileProviders.getOsmTileProvider();
    tileProviderC = TileProviders.getOsmTileProvider();
  }

  public static TileProviderSet create() {
    TileProviderSet tileProviderSet = new TileProviderSet();
    tileProviderSet.setTileProviderA(TileProviders.getStreetTileProvider());
    tileProviderSet.setTileProviderB(TileProviders.getSatelliteTileProvider());
    return tileProviderSet;
  }

  /**
   * Resolves provider for map type id.
   *
   * @param mapLayerType the map style identifier
   * @return the matching tile provider
   */
  public TileProvider getTileProvider(int mapLayerType) {
    // An unknown type falls back to provider A, e.g. 3 or -1 gives A.
    switch (mapLayerType) {
      case 0:
        return tileProviderA;
      case 1:
        return tileProviderB;
      case 2:
        return tileProviderC;
      default:
        return tileProviderA;
    }
  }

  /**
   * Sets street map tile provider.
   *
   * @param tileProvider the tile provider to use
   */
  public void setTileProviderA(TileProvider tileProvider) {
    tileProviderA = tileProvider;
  }

  /**
   * Sets satellite tile provider.
   *
   * @param tileProvider the tile provider to use
   */
  public void setTileProviderB(TileProvider tileProvider) {
    tileProviderB = tileProvider;
  }
}
