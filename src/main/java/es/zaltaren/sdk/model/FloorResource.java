package es.zaltaren.sdk.model;

/**
 * Something that lies on a floor of a building.
 */
public interface FloorResource {

    String getBuildingIdentifier();

    String getFloorIdentifier();
}
