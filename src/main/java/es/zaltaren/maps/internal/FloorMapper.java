/*
 * Builds a MapConfig from a SearchState by copying the state's lists and values into the config
 * one by one.
 */
package es.zaltaren.maps.internal;

public class FloorMapper {

    public final ModelMapper converter = new ModelMapper();

    /**
     * Of these calls, only setAreas and the set*Ids methods store anything. For example, marker
     * ids become wall ids and route ids become floor ids. The ignore* calls receive values but
     * change no field of the result. The state must be non-null.
     */
    public MapConfig convert(SearchState state) {
        MapConfig configOptions = new MapConfig();
        // Building lists are converted to FloorNameRequest models before they are stored as areas.
        configOptions.setAreas(converter.toModels(state.getBuildings()));
        configOptions.ignoreStairs(converter.toModels(state.getFavoriteItems()));
        configOptions.ignoreElevators(converter.toModels(state.getNearbyItems()));
        configOptions.ignoreBeacons(converter.toModels(state.getSearchItems()));
        configOptions.ignoreSensors(converter.toModels(state.getOutdoorItems()));
        configOptions.ignoreFloorIdList(state.getPoiIds());
        configOptions.setWallIds(state.getMarkerIds());
        configOptions.setFloorIds(state.getRouteIds());
        configOptions.setSensorIds(state.getZoneIds());
        configOptions.setBeaconIds(state.getLevelIds());
        configOptions.ignoreStairIds(state.getPathIds());
        configOptions.setDoorIds(state.getAreaIds());
        configOptions.setElevatorIds(state.getEventIds());
        configOptions.setStairIds(state.getGeofenceIds());
        configOptions.ignoreAreaFlag(state.isCentered());
        configOptions.ignoreAreaCount(state.getFloor());
        configOptions.ignoreFloorCount(state.getSelectedIndex());
        return configOptions;
    }

}
