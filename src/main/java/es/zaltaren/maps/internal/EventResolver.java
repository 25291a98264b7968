/*
 * Finds the first active event in the active building's history and marks it inactive, setting its
 * suppressed flag from isSkip. It then saves the building and reports the event through the
 * callback. Each failure is reported through onError instead.
 */
package es.zaltaren.maps.internal;

/**
 * Class that resolves the active event in the current building.
 *
 */

public class EventResolver {
    public AsyncLoader<MapState> repository;

    public EventResolver(AsyncLoader<MapState> repository) {
        this.repository = repository;
    }

    public void resolveActualEvent(boolean isSkip, EventCallback resultCallback) {
        if (repository == null){
            resultCallback.onError("Repository can't be null");
            return;
        }
        MapState currentBuilding = repository.getActiveBuilding();
        if (currentBuilding == null){
            resultCallback.onError("Not positioning building found");
            return;
        }
        for (ZaltarenEventWrapper eventWrapper : currentBuilding.floorStore.history) {
            if (eventWrapper.isActive()){
                // Only the first active entry is changed and saved; the method returns right after
                // the callback, so later active entries stay as they are.
                eventWrapper.setSuppressed(isSkip);
                eventWrapper.setActive(false);
                repository.save(currentBuilding);
                resultCallback.onEvent(eventWrapper);
                return;
            }
        }
        resultCallback.onError("Not found actual event");
    }

    public interface EventCallback {
        void onEvent(ZaltarenEventWrapper zaltarenGeofenceEventWrapper);

        void onError(String message);
    }
}
