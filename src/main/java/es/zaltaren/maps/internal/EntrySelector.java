/*
 * Makes one MapState the locked entry among all loaded buildings and persists the change. select
 * rejects a missing loader or a null state through onError, loadAndSelect fetches every building
 * from the AsyncLoader, and dispatchSelection unlocks and saves each locked state before it locks,
 * saves and reports the chosen one.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public class EntrySelector {
    public AsyncLoader<MapState> loader;

    public EntrySelector(AsyncLoader<MapState> loader) {
        this.loader = loader;
    }

    public interface SelectionCallback {
        void onSelected(MapState state);
        void onError();
    }

    /**
     * Static form of the instance method; the raw List passes through unchecked, so its elements
     * must be MapState or the loop fails with a ClassCastException.
     */
    public static void dispatchSelection(EntrySelector selector, List states, MapState selectedState, SelectionCallback callback) {
        selector.dispatchSelection(states, selectedState, callback);
    }

    public void select(MapState state, SelectionCallback callback) {
        if (loader == null) {
            callback.onError();
            return;
        }
        if (state == null) {
            callback.onError();
            return;
        }
        loadAndSelect(state, callback);
    }

    public final void loadAndSelect(MapState state, SelectionCallback callback){
        loader.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> mapStates) {
                dispatchSelection(mapStates, state, callback);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public final void dispatchSelection(List<MapState> states, MapState selectedState, SelectionCallback callback) {

        // Only locked entries are written back, so a list of 10 with 1 locked costs one save here;
        // null entries are skipped.
        for (MapState item : states) {
            if (item != null && item.isLocked()) {
                item.setLocked(false);
                loader.save(item);
            }
        }

        // Runs after the loop, so a chosen state that was in the list and already locked is
        // unlocked and saved, then locked and saved again, and ends up locked.
        selectedState.setLocked(true);
        loader.save(selectedState);
        callback.onSelected(selectedState);
    }
}
