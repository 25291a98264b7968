/*
 * Sends a ground truth sample for a map coordinate through the SDK location manager, using the
 * active building held by the loader. The call only proceeds when that building reports
 * isImpossibleToCalibrate; otherwise it returns false without touching the callback. Each later
 * failure (point outside the building, no selected floor, SDK refusal) reports a string resource
 * id to onError and returns false, while success passes the coordinate to onSuccess and returns
 * true.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Point;

/**
 * Handles sending ground truth samples to the Zaltaren SDK.
 */
public class GroundTruthSender {
  public AsyncLoader<MapState> buildingHolder;

  /**
   * Builds a new ground truth sender.
   *
   * @param buildingHolder the building holder used to resolve map state
   */
  public GroundTruthSender(AsyncLoader<MapState> buildingHolder) {
    this.buildingHolder = buildingHolder;
  }

  public boolean sendGroundTruth(GeoPoint coord, ResponseCallback<GeoPoint> callback) {
    MapState building = buildingHolder.getActiveBuilding();
    if (building == null || !building.isImpossibleToCalibrate()) {
      return false;
    }

    int errorMessage;
    if (!building.isInsideBuilding(coord)) {
      errorMessage = R.string.zaltaren_ground_truth_point_outside_building;
    } else {
      FloorItem selectedItem = building.getSelectedFloor();
      if (selectedItem == null) {
        errorMessage = R.string.zaltaren_active_building_floor_not_selected;
      } else {
        // The floor identifier string is parsed to an Integer, so a non-numeric identifier throws
        // NumberFormatException here.
        Integer floorIdentifier = Integer.valueOf(selectedItem.floor.getIdentifier());
        Point floorPoint = building.toZaltarenFloorPoint(coord);
        boolean success = ZaltarenSdk.locationManager().
            sendGroundTruth((float) floorPoint.getCartesianCoordinate().getX(), (float) floorPoint.getCartesianCoordinate().getY(),
                floorIdentifier);

        if (success) {
          callback.onSuccess(coord);
          return true;
        } else {
          errorMessage = R.string.zaltaren_ground_truth_position_not_available_yet;
        }
      }
    }

    callback.onError(errorMessage);
    return false;
  }
}
