/*
 * Shows the other users' real-time positions for the building the device is first located indoors
 * in, and warns when too many people stay close. onLocationUpdate starts polling once per tracking
 * session through RealTimeManager. Each poll result notifies the raw listeners, feeds the geofence
 * tracker and becomes positions. notifyPositions then keeps only the users on the floor set by
 * setFloorFilter and passes them to the view. stopTracking ends polling and clears positions,
 * lastLocation and the crowd counters. The active flag controls both the crowd checks and whether
 * positions reach the view.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.realtime.RealTimeManager;
import es.zaltaren.sdk.realtime.RealTimeRequest;
import es.zaltaren.maps.library.ui.util.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimePresenter extends ViewWrapper<PoiCallback> implements PositioningListener,
        RouteListener, MarkerInterface, RealTimeDataListener {

    public static final String TAG = "y8";


    public RealTimeInfo positions = RealTimeInfo.EMPTY;

    public RealTimeManager realTimeManager;
    public final ViewModeStore view2;

    public boolean active;

    /**
     * Holds the floor identifier from setFloorFilter, and notifyPositions compares each user's
     * floorId against it.
     */
    public String buildingId = "";

    public List<RealTimeDataListener> listeners = new ArrayList<>();

    public PreferenceStore config;

    /**
     * Set by markUpdated. While less than 30000 ms have passed since then, crowd checks are
     * skipped. At 0 the check is not held back.
     */
    public long lastUpdateTime = 0;
    /**
     * Once a crowd alert fires, further checks return until markUpdated or resetCounters clears
     * this.
     */
    public boolean notified = false;
    /**
     * True while an over-limit crowd has been seen but not yet lasted 5000 ms.
     */
    public boolean pendingCheck = false;
    public long crowdStartTime = 0L;


    public GeofenceDistancingTracker geofenceHandler;
    public CompletionCallback dataCallback;
    /**
     * A non-null value means polling already started for this session. stopTracking clears it.
     */
    public Location lastLocation;

    public RealTimePresenter(PoiCallback view, ViewModeStore view2, RealTimeManager realTimeManager, PreferenceStore config, CompletionCallback dataCallback) {
        super(view);

        this.view2 = view2;
        this.realTimeManager = realTimeManager;
        this.dataCallback = dataCallback;
        this.config = config;

        this.geofenceHandler = new GeofenceDistancingTracker(geofence -> {});
    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onLocationUpdate(final Location location) {
        if (active) {
            // The crowd checks run before the feature and mode gate below, so they do not depend
            // on it.
            if (config.isCheckSafetyDistance()) {

                checkCrowded(location);

                geofenceHandler.onLocationUpdate(location);
            }
        }


        if (!FeatureFlags.isFeatureEnabled() || view2.getStoredMode(ViewModeStore.Mode.REALTIME_MODE) != 0) {
            return;
        }

        if (location.isOutdoor()) return;
        // Only the first indoor fix after a stop starts polling.
        if (this.lastLocation != null) return;

        // Clears any earlier session and its counters before the new location is recorded.
        stopTracking();
        lastLocation = location;

        startUpdates(location.getBuildingIdentifier());
        Map<Floor, List<Geofence>> items = BuildingsManager.getInstance()
                .getGeofences(location.getBuildingIdentifier());
        geofenceHandler.setFloorIdGeofences(groupGeofences(items));
        geofenceHandler.setMinNeighbors(config.getGeofenceMaxClosePeople());
    }

    public final Map<String, List<Geofence>> groupGeofences(Map<Floor, List<Geofence>> items) {
        Map<String, List<Geofence>> result = new HashMap<>();

        // Re-keys the lists by floor identifier. If two Floor keys share an identifier, only one
        // of their lists is kept.
        for (Map.Entry<Floor, List<Geofence>> entry : items.entrySet()) {
            result.put(entry.getKey().getIdentifier(), entry.getValue());
        }
        return result;
    }

    public void markUpdated() {

        lastUpdateTime = System.currentTimeMillis();
        notified = false;
    }

    @Override
    public void onPositioningStopped() {
        stopTracking();
    }

    /**
     * Also tells the view to clear its markers, because notifyPositions stays silent while
     * inactive.
     */
    public final synchronized void stopTracking() {
        active = false;
        realTimeManager.removeRealTimeUpdates();
        lastLocation = null;
        positions = RealTimeInfo.EMPTY;
        resetCounters();

        view.onCleared();
    }


    @Override
    public void onUserNotInBuilding() {

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState state) {

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState state) {

    }

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }


    // Fires the callback once more users than allowed stay close for over five seconds.
    public final void checkCrowded(Location location) {

        // With no users there is nothing to count, and the pending state is left as it is.
        if (positions.getUsers().isEmpty()) return;
        long diff = System.currentTimeMillis() - lastUpdateTime;
        if (diff < 30000) return;
        if (notified) return;


        int close = 0;
        for (UserLocation position : positions.getUsers()) {
            if (position.getFloorId().equals(location.getFloorIdentifier())) {
                double distance = distanceToCoordinate(location, new CartesianCoordinate(position.getX(), position.getY()));
                // Counts only distances strictly below the minimum. With a minimum of 2, a user at
                // 1.5 counts and a user at 2.0 does not.
                if (!(distance < config.getMinSafeDistance())) continue;
                close++;
            }
        }

        // For example, with a maximum of 2 people, 3 close users start the pending timer. A later
        // call still over the limit, with a location time more than 5000 ms past crowdStartTime,
        // fires dataCallback once.
        if (close > config.getMaxClosePeople()) {

            if (pendingCheck && location.getTime() > crowdStartTime + 5000L) {
                notified = true;
                dataCallback.onComplete();
                pendingCheck = false;
                crowdStartTime = 0L;

            } else {
                pendingCheck = true;
                if (crowdStartTime == 0L) {
                    crowdStartTime = System.currentTimeMillis();
                }

            }

        } else {
            // Dropping to the limit or below cancels the pending alert.
            crowdStartTime = 0L;

            pendingCheck = false;
        }
    }

    public final double distanceToCoordinate(Location location, CartesianCoordinate currentCoordinate) {
        CartesianCoordinate userCoordinate = location.getCartesianCoordinate();
        return userCoordinate.distanceTo(currentCoordinate);
    }


    /**
     * Maps each location to a UserLocation with device id, latitude and longitude, planar x/y,
     * bearing in radians as yaw, and floor id, and stamps the result with the current time.
     */
    public RealTimeInfo toPositions(RealTimeData data, String buildingIdentifier) {
        List<Location> locations = data.getLocations();
        ArrayList<UserLocation> users = new ArrayList<>();
        for (Location location : locations) {
            UserLocation z = new UserLocation(location.getDeviceId(),
                    location.getCoordinate().getLatitude(),
                    location.getCoordinate().getLongitude(),
                    location.getPosition().getCartesianCoordinate().getX(),
                    location.getPosition().getCartesianCoordinate().getY(),
                    location.getBearing().radians(),
                    location.getPosition().getFloorIdentifier());
            users.add(z);
        }
        return new RealTimeInfo(buildingIdentifier, users, System.currentTimeMillis());
    }

    @Override
    public void onItemSelected(FloorInfo event, MapState state) {

    }

    @Override
    public void onIndexChanged(int previous, int actual, MapState state) {

    }

    @Override
    public void onSegmentChanged(FloorItem currentFloor, FloorItem nextFloor, MapState state) {
        setFloorFilter(String.valueOf(nextFloor.getFloorIndex()));
    }


    @Override
    public void onComputePosition() {

    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult permission) {

    }

    public final void setPositions(RealTimeInfo response) {
        // Removes at most one entry, the first one matching this device, from the response's own
        // list.
        for (UserLocation z : response.getUsers()) {
            if (z.getId().equals(String.valueOf(ZaltarenSdk.getDeviceID()))) {
                response.getUsers().remove(z);
                break;
            }
        }

        this.positions = response;
        notifyPositions(this.positions);
    }

    @Override
    public void onRouteUpdated(List<FloorItem> fromBuilding, MapState toBuilding, CompletionCallback2 completion) {

        FloorItem selectedFloor = toBuilding.getSelectedFloor();
        // The selected floor of the target building becomes the display filter.
        setFloorFilter(String.valueOf(selectedFloor.getFloorIndex()));
        if (completion != null) {
            completion.onComplete();
        }
    }

    public void addRealTimeListener(RealTimeDataListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onRealTimeData(RealTimeData data) {

    }

    public final synchronized void startUpdates(final String buildingIdentifier) {
        active = true;
        Building building = ((Building.Builder) new Building.Builder().identifier(buildingIdentifier)).build();
        // Polls every 3000 ms when safety distance checks are on, otherwise every 5000 ms.
        int pollTime = config.isCheckSafetyDistance() ? 3000 : 5000;
        RealTimeRequest request = new RealTimeRequest.Builder().building(building).pollTimeMs(pollTime).build();
        realTimeManager.requestRealTimeUpdates(request, new RealTimeListener() {
            @Override
            public void onUserLocations(RealTimeData data) {
                // Raw listeners get the data before this device's location is taken out of it.
                notifyListeners(data);

                geofenceHandler.setRecentLocations(removeOwnLocations(data));

                RealTimePresenter.this.setPositions(toPositions(data, buildingIdentifier));
            }

            @Override
            public void onError(es.zaltaren.sdk.error.Error error) {
                // the message is built but not reported
                new StringBuilder().append("Error processing real time").append(error);
            }

        });
    }

    public final List<Location> removeOwnLocations(RealTimeData data) {
        List<Location> locations = data.getLocations();
        Location elementToRemove = null;

        // Removes only the first location with this device's id.
        for (Location location : locations) {
            if (location.getDeviceId().equals(String.valueOf(ZaltarenSdk.getDeviceID()))) {
                elementToRemove = location;
                break;
            }
        }

        if (elementToRemove != null) {
            locations.remove(elementToRemove);
        }
        return locations;
    }

    /**
     * Re-filters the current positions at once, so the view switches floors without waiting for
     * the next poll.
     */
    public final void setFloorFilter(String floorIdentifier) {
        buildingId = floorIdentifier;
        notifyPositions(positions);
    }

    public final synchronized void notifyPositions(RealTimeInfo response) {
        // Nothing reaches the view after stopTracking or before startUpdates.
        if (!active) return;
        ArrayList<UserLocation> users = new ArrayList<>();

        for (UserLocation z : response.getUsers()) {
            if (z.getFloorId().equals(buildingId)) {

                users.add(z);
            }
        }

        view.onPoisLoaded(users);
    }

    public final void notifyListeners(RealTimeData data) {
        for (RealTimeDataListener listener : this.listeners) {
            listener.onRealTimeData(data);
        }
    }

    /**
     * Puts the crowd detection back to its first state, with no alert pending or sent.
     */
    public final void resetCounters() {
        lastUpdateTime = 0L;
        notified = false;
        pendingCheck = false;
        crowdStartTime = 0L;
    }
}
