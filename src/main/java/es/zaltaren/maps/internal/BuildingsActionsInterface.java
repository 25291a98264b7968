package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.wayfinding.actions.ActionsCallback;

/**
 * MapsActions reaches these through MapsFragment.getBuildingsActionsInterface, which hands the
 * implementation to a callback.
 */
public interface BuildingsActionsInterface {

    // -----------------------------------------------------------------------------
    // Building loading methods
    // -----------------------------------------------------------------------------

    /**
     * This method launches the centering and selection of the given building on the
     * displayed maps library.
     *
     * @param state    state of the building to select
     * @param callback notified on completion, may be null
     */
    void selectBuildingState(MapState state, CompletionCallback2 callback);

    /**
     * This method launches the centering and selection of the given building on the
     * displayed mapslibrary. The caller will be notified about the end of the action using the
     * {@link ActionsCallback} provided.
     *
     * @param state    state of the building to select
     * @param callback to be notified of the action
     */
    void selectBuildingWithCallback(MapState state, ActionsCallback callback);

    /**
     * This method handles the action of clearing the currently shown buildings.
     */
    void clearBuildings();


    // -----------------------------------------------------------------------------
    // Interaction methods
    // -----------------------------------------------------------------------------

    /**
     * This method handles the action of simulating a long click on the map at the
     * given position.
     */
    void onMapLongClick(LatLng latLng);
}
