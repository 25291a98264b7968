/*
 * Bundles the values passed to the constructor and hands them back unchanged. The collections are
 * stored by reference, not copied, so later changes made by whoever holds them show through the
 * getters.
 */
package es.zaltaren.sdk.model.cartography;

import java.util.Collection;

/**
 * Everything the dashboard holds about one building: its floors, indoor and outdoor points of
 * interest and its events.
 */
public class BuildingInfo {

    private final Building building;
    private final Collection<Floor> floors;
    private final Collection<Poi> indoorPOIs;
    private final Collection<Poi> outdoorPOIs;
    /**
     * Events are typed with a wildcard, so callers can read them only as Object.
     */
    private final Collection<?> events;

    /**
     * No argument is checked, so any of them may be null.
     */
    public BuildingInfo(Building building, Collection<Floor> floors, Collection<Poi> indoorPOIs,
                        Collection<Poi> outdoorPOIs, Collection<?> events) {
        this.building = building;
        this.floors = floors;
        this.indoorPOIs = indoorPOIs;
        this.outdoorPOIs = outdoorPOIs;
        this.events = events;
    }

    public Building getBuilding() {
        return building;
    }

    public Collection<Floor> getFloors() {
        return floors;
    }

    public Collection<Poi> getIndoorPOIs() {
        return indoorPOIs;
    }

    public Collection<Poi> getOutdoorPOIs() {
        return outdoorPOIs;
    }

    public Collection<?> getEvents() {
        return events;
    }
}
