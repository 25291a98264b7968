package es.zaltaren.maps.internal;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.library.ui.fragments.SelectCustomPoiFragment;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.wayfinding.actions.ActionsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user place a custom POI: shows the select-location view, turns the screen point of its
 * marker into a map coordinate through the map presenter, and creates the POI on the selected
 * floor of the active building.
 */
public class SelectCustomPoiPresenter implements ActionsLauncher {

    public final SelectCustomPoiFragment view;
    public final List<CustomPoiListener> listeners = new ArrayList<>();
    public final List<PositioningModuleCallbacks> poiListeners = new ArrayList<>();
    public final List<WayfindingListener> appListeners = new ArrayList<>();
    public MapSessionListener mapSession;
    public String name;
    public String description;
    public Bitmap selectedIcon;
    public Bitmap unselectedIcon;
    public ActionsCallback callback;

    public SelectCustomPoiPresenter(SelectCustomPoiFragment view) {
        this.view = view;
    }

    public void connect(CustomPoiListener listener) {
        listeners.add(listener);
    }

    public void connect(PositioningModuleCallbacks listener) {
        poiListeners.add(listener);
    }

    /** The app's listeners hear of the POI as created, not as a selection. */
    public void connect(MapEventHandler listener) {
        appListeners.add(listener);
    }

    public void setMapSession(MapSessionListener mapSession) {
        this.mapSession = mapSession;
    }

    /**
     * Starts the creation: the given texts and icons go to the POI placed next.
     */
    @Override
    public void showActions(String name, String description, Bitmap selectedIcon, Bitmap unselectedIcon,
                            ActionsCallback callback) {
        this.name = name;
        this.description = description;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.callback = callback;
        view.showUserInterface();
        view.showSelectCustomPoiEditButtons();
    }

    public void onSaveLocation(Point markerPoint) {
        if (markerPoint != null && mapSession != null) {
            mapSession.onSelectedCustomPoiCoordinates(markerPoint);
        }
    }

    public void onCancel() {
        finish();
        if (callback != null) {
            callback.onActionCanceled();
        }
    }

    /**
     * Creates the POI at the coordinate; without an active building with a selected floor the
     * creation is canceled.
     */
    public void setSelectedCoordinate(LatLng coordinate) {
        MapState building = BuildingsManager.getInstance().getActiveBuilding();
        if (building == null || building.getSelectedFloor() == null) {
            onCancel();
            return;
        }
        CartesianCoordinate cartesian = building.toCartesianCoordinate(coordinate.latitude, coordinate.longitude);
        CustomPoiEntity poi = new CustomPoiEntity(building.getSelectedFloor().floorIndex, building.buildingId,
                new GeoPoint(coordinate.latitude, coordinate.longitude), cartesian, name, description,
                selectedIcon, unselectedIcon);
        for (PositioningModuleCallbacks listener : poiListeners) {
            listener.onCustomPoiCreated(poi);
        }
        for (CustomPoiListener listener : listeners) {
            listener.onCustomPoiAddedToLevel(poi, building);
        }
        for (WayfindingListener listener : appListeners) {
            listener.onCustomPoiCreated(poi);
        }
        finish();
        if (callback != null) {
            callback.onActionConcluded();
        }
    }

    private void finish() {
        view.hideSelectCustomPoiEditButtons();
        view.hideUserInterface();
    }
}
