/*
 * Callbacks for position updates, positioning stopping, and the user not being in a building.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.sdk.model.location.Location;

public interface OnLocationChangeListener {

    void onLocationChanged(Location position);

    void onPositioningStopped();

    void onUserNotInBuilding();
}
