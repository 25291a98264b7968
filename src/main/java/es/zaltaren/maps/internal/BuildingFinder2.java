package es.zaltaren.maps.internal;

/**
 * Finds buildings for points.
 */
public class BuildingFinder2 {

  /**
   * Callbacks received when a building lookup completes.
   */
  public interface BuildingCallback {

    /**
     * Notifies a found building.
     *
     * @param building the building selected for the requested point
     */
    void onBuildingFound(MapState building);

    /**
     * Notifies that no building could be found for the requested point.
     */
    void onError();
  }

  public void notifyBuilding(MapState building, BuildingCallback callback) {
    callback.onBuildingFound(building);
  }

  public void notifyError(BuildingCallback callback) {
    callback.onError();
  }


  /**
   * Finds the building for a point.
   *
   * @param buildingHolder the building holder containing loaded map data
   * @param latitude  the first coordinate of the point
   * @param longitude the second coordinate of the point
   * @param buildingId the identifier of the building to load
   * @param callback  the callback invoked with the lookup result
   */
  public void findBuilding(
      final AsyncLoader<MapState> buildingHolder,
      final int latitude,
      final int longitude,
      final int buildingId,
      final BuildingCallback callback) {
    if (buildingHolder == null) {
      notifyError(callback);
      return;
    }

    buildingHolder.loadBuildingById(buildingId,
        new AsyncLoader.BuildingLoadCallback<MapState>() {
          @Override
          public void onSuccess(MapState building) {
            MapState currentBuilding = buildingHolder.getActiveBuilding();

            if (currentBuilding != null
                && currentBuilding.buildingId == building.buildingId) {
              if (building.isPointInCalibration(latitude, longitude)) {
                buildingHolder.save(building);
                notifyBuilding(building, callback);

              } else {
                notifyError(callback);
              }
            } else {
              notifyError(callback);
            }
          }

          @Override
          public void onError() {
            notifyError(callback);
          }
        });
  }
}
