/*
 * Callbacks for the positioning lifecycle: position computing, location updates, stopping, the
 * user being outside the building, data reload, start and centring in a building, and the
 * permission request and its result.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;

public interface PositioningListener {

    void onComputePosition();

    void onLocationUpdate(Location location);

    void onPositioningStopped();

    void onUserNotInBuilding();

    void positioningModuleStartReloadPositioningData();

    void positioningModuleDidStartPositioningInBuilding(MapState building);

    void onPositioningPermissionsRequested();

    void onPositioningPermissionsResult(PermissionCallback.PermissionResult result);

    void positioningModuleDidCenteredBuilding(MapState building);
}
