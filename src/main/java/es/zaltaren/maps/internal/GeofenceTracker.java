/*
 * Watches location updates and shows at most one geofence at a time. onLocationUpdate refreshes
 * the per-floor geofence table when the identifier changes, ignores fixes taken while navigating
 * or outside the selected building, and passes the rest to onLocation. onLocation finds a geofence
 * on the fix's floor, notifies listeners and asks the view to show it, then sets geofenceShown
 * until a skip or a positioning reset clears it. Skipping records lastShownTime, which onLocation
 * uses as its re-show delay. isReady consumes a shown geofence by skipping it.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeofenceTracker implements PositioningListener, Readiness {
    public final PreferenceStore settings;
    public Geofence currentGeofence;
    public final GeofenceView geofenceView;
    /**
     * Holds the time in ms of the last skip, not the last display, and stays 0 until the first
     * skip.
     */
    public long lastShownTime = 0;
    /**
     * Because this is a HashSet, a listener added twice is notified once, and notification order
     * is unspecified.
     */
    public final Set<GeofenceListener3> listeners;
    /**
     * "-1" never triggers a reload in updateFloor, so the table stays empty until a real
     * identifier arrives.
     */
    public String currentFloorId = "-1";
    /**
     * Maps a floor identifier string to that floor's geofences; the whole map is replaced on each
     * reload.
     */
    public Map<String, List<Geofence>> geofencesByFloor = new HashMap<>();
    public GeofenceFinder geofenceSelector = new GeofenceFinder();
    /**
     * Set once a geofence is shown, and cleared by a skip, by positioning starting in a building,
     * or by a reset. While it is true, onLocation shows nothing new.
     */
    public boolean geofenceShown = false;

    public GeofenceTracker(GeofenceView geofenceView, PreferenceStore settings) {
        this.geofenceView = geofenceView;
        this.settings = settings;
        this.listeners = new HashSet<>(0);
    }

    /**
     * The time is recorded before the flag is cleared, so the next onLocation for the same
     * geofence sees the fresh delay. Listeners get onUpdate before the view is told to skip.
     */
    public void skipGeofence() {
        lastShownTime = System.currentTimeMillis();
        geofenceShown = false;
        notifyUpdate();
        geofenceView.skipGeofence();
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onPositioningPermissionsRequested() {
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult grantResult) {
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void positioningModuleDidCenteredBuilding(MapState buildingState) {
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void positioningModuleDidStartPositioningInBuilding(MapState currentState) {
        this.geofenceShown = false;
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void positioningModuleStartReloadPositioningData() {
    }

    public void onPositioningReset(MapState currentState) {
        this.geofenceShown = false;
    }

    public void onLocation(MapState state, Location location) {
        // Nothing is shown unless both the feature flag and the user setting allow it.
        if (!FeatureFlags.isFeatureEnabled() || !this.settings.isDisplayGeofencesAndEvents()) {
            return;
        }
        // A floor with no entry in the table passes null to the finder as the list.
        Geofence findGeofence = this.geofenceSelector.findGeofence(location, this.geofencesByFloor.get(location.getFloorIdentifier()));
        if (findGeofence == null) {
            return;
        }
        // The same geofence is shown again only once a minute has passed since it was skipped
        if (!this.geofenceShown && (!findGeofence.equals(this.currentGeofence) || System.currentTimeMillis() > this.lastShownTime + 60000)) {
            // Listeners hear about the geofence before the view shows it. For example, after a
            // skip at t=100000 ms the same geofence reaches here only after t=160000, while a
            // different one reaches here at once.
            notifyGeofence(findGeofence);
            this.geofenceShown = true;
            this.geofenceView.showGeofence(findGeofence);
            this.currentGeofence = findGeofence;
        }
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onComputePosition() {
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onPositioningStopped() {
        // Stopping positioning counts as a reset, so the next start can show a geofence again.
        onPositioningReset(null);
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onLocationUpdate(Location location) {
        // The table is refreshed before any early return, so it stays current even while
        // navigating.
        updateFloor(location.getBuildingIdentifier());
        if (AppNavigationState.getInstance().isNavigating()) {
            return;
        }
        MapState selectedBuilding = BuildingsManager.getInstance().getSelectedBuilding();
        // Outdoor fixes, fixes with no selected building, and fixes in another building are
        // ignored; the building id is compared as text.
        if (location.isOutdoor() || selectedBuilding == null || !String.valueOf(selectedBuilding.buildingId).equals(location.getBuildingIdentifier())) {
            return;
        }
        onLocation(selectedBuilding, location);
    }

    @Override // es.zaltaren.maps.internal.PositioningListener
    public void onUserNotInBuilding() {
    }

    public void addListener(GeofenceListener3 listener) {
        this.listeners.add(listener);
    }

    public final void notifyGeofence(Geofence geofence) {
        for (GeofenceListener3 listener : this.listeners) {
            listener.onGeofenceEvent(geofence);
        }
    }

    public void notifyExit() {
        for (GeofenceListener3 listener : this.listeners) {
            listener.onExit();
        }
    }

    public void notifyEnter() {
        for (GeofenceListener3 listener : this.listeners) {
            listener.onEnter();
        }
    }

    /**
     * Reloads the geofences for the given identifier and rekeys them from Floor objects to floor
     * identifier strings, so onLocation can look them up by the fix's floor identifier. The same
     * identifier or "-1" leaves the table untouched.
     */
    public final void updateFloor(String identifier) {
        if (identifier.equals(this.currentFloorId) || identifier.equals("-1")) {
            return;
        }
        this.currentFloorId = identifier;
        this.geofencesByFloor = new HashMap<>();
        for (Map.Entry<Floor, List<Geofence>> entry : BuildingsManager.getInstance().getGeofences(identifier).entrySet()) {
            this.geofencesByFloor.put(entry.getKey().getIdentifier(), entry.getValue());
        }
    }

    @Override // es.zaltaren.maps.internal.Readiness
    public boolean isReady() {
        // Returns true only while a geofence is on screen, and dismisses it through skipGeofence
        // as a side effect; a false result changes no state.
        if (this.geofenceShown) {
            skipGeofence();
            return true;
        }
        return false;
    }

    public final void notifyUpdate() {
        for (GeofenceListener3 listener : this.listeners) {
            listener.onUpdate();
        }
    }
}
