/*
 * Process-wide holder of the active building id that pushes each change to registered listeners. A
 * new listener gets the current state replayed when it registers. After that it gets
 * onActiveBuildingChange for each new id and onNoActiveBuilding when the id is cleared. Setting
 * the same id again, or clearing an already empty holder, notifies nobody.
 */
package es.zaltaren.maps.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActiveBuildingHolder {

    private static final ActiveBuildingHolder INSTANCE = new ActiveBuildingHolder();
    private final List<BuildingChangeListener> listeners = new ArrayList<>();
    private String activeBuildingId;

    public static ActiveBuildingHolder getInstance() {
        return INSTANCE;
    }

    public String getActiveBuildingId() {
        return activeBuildingId;
    }

    /**
     * Registering twice keeps one entry, but the current state is still replayed to the caller on
     * every call.
     */
    public void addListener(BuildingChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (activeBuildingId != null) {
            listener.onActiveBuildingChange(activeBuildingId);
        } else {
            listener.onNoActiveBuilding();
        }
    }

    public void setActiveBuilding(String building) {
        if (building != null && building.equals(activeBuildingId)) {
            return;
        }

        // A null id is ignored here, so clearActiveBuilding is the only way back to no building.
        if (building==null) {
            return;
        }

        Log.i("ActiveBuildingHolder","setActiveBuilding: "+building);
        activeBuildingId = building;
        for (BuildingChangeListener listener : listeners) {
            listener.onActiveBuildingChange(activeBuildingId);
        }
    }
    public void removeListener(BuildingChangeListener listener) {
        listeners.remove(listener);
    }
    public void clearActiveBuilding(){
        if (activeBuildingId == null) {
            return;
        }
        activeBuildingId = null;
        for (BuildingChangeListener listener : listeners) {
            listener.onNoActiveBuilding();
        }

    }

    public interface BuildingChangeListener {
        void onActiveBuildingChange(String building);
        void onNoActiveBuilding();
    }
}
