/*
 * Forwards tile, cache and building requests to one repository, checking it for null first:
 * getTile then returns null, clearCache and release do nothing, and both load methods report
 * onError to the caller's callback at once. Load results pass through adapters that relay success
 * or error unchanged.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.ZaltarenTile;

import java.util.List;

/**
 * Facade for repositories.
 */
public class DataProxy {
  public BuildingRepository provider;

  /**
   * Builds a new data proxy for repository access.
   *
   * @param provider the repository providing map data
   */
  public DataProxy(BuildingRepository provider) {
    this.provider = provider;
  }

  public ZaltarenTile getTile(String imageCacheFolder, String categoryType, int floorId,
      int zoom, int tile) {
    return provider != null
        ? provider.getTile(imageCacheFolder, categoryType, floorId, zoom, tile)
        : null;
  }

  public void clearCache() {
    if (null != provider) {
      provider.clearCache();
    }
  }

  public void loadBuilding(MapSnapshot buildingItem, final ItemCallback callback) {
    if (provider == null) {
      callback.onError();
      return;
    }

    // The repository's floor-style callback is adapted to the caller's item callback, and the
    // loaded snapshot is handed on as is.
    provider.loadBuildingInfo(buildingItem, new FloorCallback() {
      @Override
      public void onFloorLoaded(MapSnapshot building) {
        callback.onItemLoaded(building);
      }

      @Override
      public void onError() {
        callback.onError();
      }
    });
  }

  public void loadBuildings(final FloorsCallback callback) {
    if (provider == null) {
      callback.onError();
      return;
    }

    provider.loadBuildings(new FloorsResultCallback() {
      @Override
      public void onFloorsLoaded(List<MapSnapshot> floors) {
        callback.onFloorsLoaded(floors);
      }

      @Override
      public void onError() {
        callback.onError();
      }
    });
  }

  /**
   * Only clears loaded buildings; the tile cache is emptied separately through clearCache.
   */
  public void release() {
    if (provider != null) {
      provider.clearBuildings();
    }
  }
}
