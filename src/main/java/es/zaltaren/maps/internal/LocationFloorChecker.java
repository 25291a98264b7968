/*
 * Tests whether a location is indoors, on an event's trigger floor and inside its conversion area,
 * and calls onSuccess only when all three hold.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.Location;

public class LocationFloorChecker {
    public AsyncLoader<MapState> source;

    public LocationFloorChecker(AsyncLoader<MapState> source) {
        this.source = source;
    }

    public void checkLocationOnFloor(Location location, ZaltarenEventWrapper item, Callback callback) {
        // Missing inputs or a missing conversion call onError, but a location that fails the
        // indoor, floor or area tests below returns without calling either callback.
        if (source == null) { callback.onError(); return; }
        if (location == null) { callback.onError(); return; }
        if (item == null) { callback.onError(); return; }
        if (item.event.getConversion() == null) { callback.onError(); return; }

        int floorId = item.getTriggerFloorId();
        if (!location.isIndoor()) return;
        // The floor is compared as text, so trigger floor 3 matches identifier "3" but not "03".
        if (!location.getFloorIdentifier().equals(String.valueOf(floorId))) return;
        if (!item.isWithinConversion(location)) return;

        callback.onSuccess();
    }

    public interface Callback {
        void onSuccess();
        void onError();
    }
}
