package es.zaltaren.wayfinding.customPoi;

import java.util.Map;

/**
 * Unlike Destination's String identifier, ids here are ints; toMap() exposes the point as
 * key-value pairs.
 */
public interface CustomPoi {

    /**
     * @return the point identifier.
     */
    int getId();

    /**
     * @return the building identifier.
     */
    int getBuildingId();

    /**
     * @return the display name of the point.
     */
    String getName();

    /**
     * @return the description of the point.
     */
    String getDescription();

    /**
     * @return the levelId where the point is found.
     */
    int getLevelId();

    /**
     * Converts this point to a map.
     */
    Map<String, Object> toMap();

}
