package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.model.location.Location;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages logic related to events within the positioning building.
 */

public class EventManager implements PositioningListener, Readiness {

    public static final String TAG = EventManager.class.getSimpleName();

    /**
     * Entry point for showing any event in the UI.
     */
    public final EventView eventSender;

    public final PreferenceStore settings;

    /**
     * List of listeners to notify events
     */
    public final Set<PositioningObserver> listeners;

    /**
     * Validates the positioning building before an event is shown.
     */
    public final BuildingValidator positionGate;

    /**
     * Tool that resolves the active event in the current building.
     * Used for skipping.
     */
    public final EventResolver eventResolver;

    /**
     * Tool that finds the active event.
     * Used for tracking clicks.
     */
    public final FloorFinder clickTracker;

    /**
     * Used for tracking the conversion action of an event.
     */
    public final LocationFloorChecker conversionTracker;

    /**
     * Event that is currently being tracked
     */
    public ZaltarenEventWrapper currentEvent;

    /*
     * Maintained to prevent displaying an event twice after cancelling.
     */
    public boolean eventShown = false;

    /**
     * All three trackers share the BuildingsManager singleton, so they see the same MapState.
     */
    public EventManager(EventView eventSender, PreferenceStore settings) {
        this.eventSender = eventSender;
        this.settings = settings;
        listeners = new HashSet<>(0);
        positionGate = new BuildingValidator();
        BuildingsManager helper = BuildingsManager.getInstance();
        eventResolver = new EventResolver(helper);
        clickTracker = new FloorFinder(helper);
        conversionTracker = new LocationFloorChecker(helper);
    }

    /**
     * Determines if an active event can be displayed in the correct building and floor.
     */
    public void showEventIfNeeded(MapState current, Location location) {
        // Check for feature flags -> Events show.
        boolean geofencesEnabled = FeatureFlags.isFeatureEnabled();
        // Nothing is shown when the feature flag or the user setting is off.
        if (!geofencesEnabled || !settings.isDisplayGeofencesAndEvents()) return;
        ZaltarenEventWrapper event = new GeofenceTriggerFinder(current, location, BuildingsManager.getInstance()).findTriggeredGeofence();
        // A wrapper is always returned. Its null event means there is nothing to show.
        if (event.event == null) return;
        // An event is shown only once. A different event only clears the flag here, so it appears
        // on the next location update rather than this one.
        if (!eventShown) {
            notifyEventShown(event);
            eventShown = true;
            // Sends a listener to show the event in UI.
            eventSender.showEvent(event);
            // Kept so that later updates can tell whether the active event changed.
            currentEvent = event;
        } else if (!event.equals(currentEvent)) {
            eventShown = false;
        }
    }

    public void resetEventShown(MapState markerInterface) {
        eventShown = false;
    }

    /**
     * Sends the conversion action for this event.
     *
     * @param location     current location of the user.
     * @param zaltarenGeofenceEventWrapper the wrapper of the event
     */
    public void sendConversion(Location location, ZaltarenEventWrapper zaltarenGeofenceEventWrapper) {
        // A null wrapper means no active event, and no conversion is sent.
        if (zaltarenGeofenceEventWrapper != null) {
            conversionTracker.checkLocationOnFloor(location, zaltarenGeofenceEventWrapper, new LocationFloorChecker.Callback() {
                @Override
                public void onSuccess() {
                    ZaltarenSdk.communicationManager().eventConverted(new EventOccurrence(zaltarenGeofenceEventWrapper.event.id, ZaltarenSdk.getDeviceID()), null);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Skips the current event -> It will be resolved as 'skipped'
     */
    public void skipCurrentEvent() {
        // Passing true marks the resolved event as suppressed. The UI is told to hide the event
        // even when no active event is found.
        eventResolver.resolveActualEvent(true, new EventResolver.EventCallback() {
            @Override
            public void onEvent(ZaltarenEventWrapper event) {
                // Listeners hear of the dismissal before the flag is cleared and the wrapper is
                // marked skipped.
                notifyEventDismissed();
                eventShown = false;
                event.setSuppressed(true);
                // Sends a listener to hide the event in UI.
                eventSender.skipEvent();
            }

            @Override
            public void onError(String message) {
                eventSender.skipEvent();
            }
        });
    }

    // region Listener related

    public final void notifyEventShown(ZaltarenEventWrapper event) {
        // Listener method names differ from the notifications: shown maps to onPositionUpdated,
        // dismissed to onPause, and hidden to onPositionReceived.
        for (PositioningObserver listener : listeners) {
            listener.onPositionUpdated(event);
        }
    }

    public void addListener(PositioningObserver listener) {
        listeners.add(listener);
    }

    // endregion

    /**
     * Notifies that the active event was clicked.
     */
    public void onEventClicked() {
        clickTracker.findActiveFloor(new FloorFinder.FloorCallback() {
            @Override
            public void onFloorFound(ZaltarenEventWrapper zaltarenGeofenceEventWrapper) {
                ZaltarenSdk.communicationManager().eventClicked(new EventOccurrence(zaltarenGeofenceEventWrapper.event.id, ZaltarenSdk.getDeviceID()), null);
            }

            @Override
            public void onError() {
            }
        });
    }

    public final void notifyEventDismissed() {
        for (PositioningObserver listener : listeners) {
            listener.onPause();
        }
    }

    public void notifyListenersUpdated() {
        for (PositioningObserver listener : listeners) {
            listener.onResume();
        }
    }

    public void notifyListenersStopped() {
        for (PositioningObserver listener : listeners) {
            listener.onStateReset();
        }
    }

    /**
     * Single call for automatically confirming from the notification.
     *
     * Notifies that the active event was clicked and notifies {@link #listeners}
     * that the event should be hidden.
     */
    public void confirmCurrentEvent() {
        clickTracker.findActiveFloor(new FloorFinder.FloorCallback() {
            @Override
            public void onFloorFound(ZaltarenEventWrapper zaltarenGeofenceEventWrapper) {
                ZaltarenSdk.communicationManager().eventClicked(new EventOccurrence(zaltarenGeofenceEventWrapper.event.id, ZaltarenSdk.getDeviceID()), null);
                // The click is reported before listeners are told to hide the event. eventShown is
                // left unchanged.
                notifyEventHidden(zaltarenGeofenceEventWrapper);
            }

            @Override
            public void onError() {
            }
        });
    }

    // region PositioningListener

    @Override
    public boolean isReady() {
        // The flag is read before skipping, because skipCurrentEvent clears it through its
        // callback. The returned value tells whether an event was shown.
        boolean isShown = eventShown;
        if (isShown) {
            skipCurrentEvent();
        }
        return isShown;
    }

    @Override
    public void onComputePosition() {

    }

    @Override
    public void onLocationUpdate(final Location location) {
        // Events are neither shown nor converted while navigating.
        if (AppNavigationState.getInstance().isNavigating()) {
            return;
        }

        final MapState current = BuildingsManager.getInstance().getActiveBuilding();
        // Only indoor locations in the building held by BuildingsManager go on to validation.
        // Building ids are compared as text.
        if (!location.isOutdoor() && current != null &&
                String.valueOf(current.buildingId).equals(location.getBuildingIdentifier())) {
            positionGate.validateBuilding(current, new BuildingValidator.Listener() {
                @Override
                public void onCalibrating() {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onValid() {
                    showEventIfNeeded(current, location);
                    // Conversion is checked on every valid update against the floor's active
                    // event, not only against the event just shown.
                    sendConversion(location, current.floorStore.getCurrent());
                }
            });
        }
    }

    @Override
    public void onPositioningPermissionsRequested() {

    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult result) {

    }

    @Override
    public void onPositioningStopped() {
        // Clears the flag so that an event can show again in the next session.
        resetEventShown(null);
    }

    @Override
    public void onUserNotInBuilding() {
    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState mapState) {

    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState mapState) {
        // Entering a building lets its event show again.
        eventShown = false;
    }

    // endregion

    @Override
    public void positioningModuleStartReloadPositioningData() {

    }

    public final void notifyEventHidden(ZaltarenEventWrapper event) {
        for (PositioningObserver listener : listeners) {
            listener.onPositionReceived(event);
        }
    }
}
