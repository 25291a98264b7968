/*
 * Base wayfinding view that fans map events out to a list of MapViewListener objects. Listeners
 * are added through showRoute, and each notify method loops over the whole list in insertion
 * order, forwarding to one listener method. The many positioning and lifecycle callbacks have
 * empty bodies for subclasses to override. The SearchFragmentView passed to the constructor is
 * only stored as delegate.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapListener implements WayfindingView {

    /**
     * Forwards the custom POI's id and level id as the two int arguments of onMapSize.
     */
    public void notifyCustomPoiSelected(CustomPoiEntity req){
        for (MapViewListener listener : listeners) {
            listener.onMapSize(req.getId(), req.getLevelId());
        }
    }

    public void notifyBuildingSelected(FloorNameRequest req){
        for (MapViewListener listener : listeners) {
            listener.onBuildingSelected(req);
        }
    }

    @Override
    public void onLocationUpdate(Location location) {

    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState state) {

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState state) {

    }

    @Override
    public void onUserNotInBuilding() {

    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult result) {

    }

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }

    @Override
    public void onPositionReceived(ZaltarenEventWrapper event) {

    }

    @Override
    public void onPositionUpdated(ZaltarenEventWrapper event) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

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
    public void onStateReset() {

    }

    public final SearchFragmentView delegate;
    public final List<MapViewListener> listeners;

    /**
     * The list starts empty with capacity zero; nothing here removes listeners, and one added
     * twice is notified twice.
     */
    public BaseMapListener(SearchFragmentView listener){
        this.delegate = listener;
        this.listeners =  new ArrayList<>(0);
    }

    /**
     * Every registered listener receives onFinished.
     */
    public void notifyFinished() {
        for (MapViewListener listener : listeners) {
            listener.onFinished();
        }
    }

    @Override
    public void showRoute(MapViewListener listener) {
        // Only registers the listener for later notifications; nothing else happens here.
        listeners.add(listener);
    }

    @Override
    public void onFloorChosen(FloorInfo floor){
        for (MapViewListener listener: listeners){
            listener.onMarkerSelected(floor);
        }
    }

    /**
     * The isLoading flag is not passed on; each listener just gets onMapUpdated.
     */
    public void notifyLoading(boolean isLoading) {
        for (MapViewListener listener : listeners) {
            listener.onMapUpdated();
        }
    }

}
