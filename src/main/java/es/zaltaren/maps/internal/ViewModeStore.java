/*
 * Reads a stored integer for each Mode from PreferenceStore, keyed by the enum constant's name and
 * defaulting to 0 when nothing is stored.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public class ViewModeStore {

    public final Context context;

    public ViewModeStore(Context context) {
        this.context = context;
    }

    public int getStoredMode(Mode mode) {
        PreferenceStore store = PreferenceStore.create(this.context);
        // Renaming a constant changes its key, e.g. VIEW_MODE reads the key "VIEW_MODE".
        return store.getInt(mode.name(), 0);
    }


    public enum Mode {

        VIEW_MODE,
        MAP_MODE,
        ROUTE_MODE,
        REALTIME_MODE

    }

}
