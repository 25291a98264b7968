/*
 * Implements BaseMapListener with every callback, geofence events included, doing nothing, and
 * passes the SearchFragmentView callback on to the superclass.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

public class GeofenceEventsAdapter extends BaseMapListener {

    public GeofenceEventsAdapter(SearchFragmentView callback) {
        super(callback);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onPositioningStopped() {

    }

    @Override
    public void onGeofenceEvent(Geofence state) {

    }

    @Override
    public void onStateReset() {

    }

    /**
     * Always reports not ready, because none of the callbacks here record any state.
     */
    @Override
    public boolean isReady() {
        return false;
    }


}
