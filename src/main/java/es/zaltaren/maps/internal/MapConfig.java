/*
 * Holder for a list of FloorNameRequest areas and seven lists of integer ids. Every field is null
 * until its setter runs. Setters store the given list reference, so later changes the caller makes
 * to that list show through the getters. The ignore* methods accept a value and leave all fields
 * as they were.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public class MapConfig {
    /**
     * The only field of request models; the remaining fields hold integer ids.
     */
    public List<FloorNameRequest> areas;
    public List<Integer> wallIds;
    public List<Integer> floorIds;
    public List<Integer> sensorIds;
    public List<Integer> beaconIds;
    public List<Integer> doorIds;
    public List<Integer> elevatorIds;
    public List<Integer> stairIds;

    public MapConfig() {
    }

    public List<FloorNameRequest> getAreas() {
        return areas;
    }

    public void ignoreAreaCount(int buildingElements) {

    }

    /**
     * Keeps the caller's list itself, without a copy.
     */
    public void setAreas(List<FloorNameRequest> areas) {
        this.areas = areas;
    }

    public void ignoreAreaFlag(boolean areaChanged) {
    }

    public List<Integer> getWallIds() {
        return wallIds;
    }

    public void ignoreFloorCount(int floorCount) {

    }

    public void ignoreFloorIdList(List<Integer> itemIds) {
    }

    public List<Integer> getFloorIds() {
        return floorIds;
    }

    public void setWallIds(List<Integer> wallIds) {
        this.wallIds = wallIds;
    }

    public List<Integer> getSensorIds() {
        return sensorIds;
    }

    public void setFloorIds(List<Integer> floorIds) {
        this.floorIds = floorIds;
    }

    public List<Integer> getBeaconIds() {
        return beaconIds;
    }

    public void ignoreStairs(List<FloorNameRequest> floors) {

    }

    public List<Integer> getDoorIds() {
        return doorIds;
    }

    public void ignoreElevators(List<FloorNameRequest> elevators) {

    }

    public List<Integer> getElevatorIds() {
        return elevatorIds;
    }

    public void setSensorIds(List<Integer> sensorIds) {
        this.sensorIds = sensorIds;
    }

    public List<Integer> getStairIds() {
        return stairIds;
    }

    public void ignoreStairIds(List<Integer> stairIds) {

    }

    public void setBeaconIds(List<Integer> beaconIds) {
        this.beaconIds = beaconIds;
    }

    public void ignoreBeacons(List<FloorNameRequest> beacons) {

    }

    public void setDoorIds(List<Integer> doorIds) {
        this.doorIds = doorIds;
    }

    /**
     * The argument is named eventIds but is stored as elevatorIds.
     */
    public void setElevatorIds(List<Integer> eventIds) {
        this.elevatorIds = eventIds;
    }

    /**
     * The argument is named geofenceIds but is stored as stairIds.
     */
    public void setStairIds(List<Integer> geofenceIds) {
        this.stairIds = geofenceIds;
    }

    public void ignoreSensors(List<FloorNameRequest> outdoorItems) {
    }

}
