package es.zaltaren.wayfinding.navigation;

import es.zaltaren.sdk.model.cartography.Point;

/**
 * getIdentifier() returns a String and getPoint() an SDK cartography Point; getCategory() tells a
 * POI from a general location.
 */
public interface Destination {

    /**
     * Possible categories of destinations.
     */
    enum Category {

        /**
         * This indicates a Point Of Interest.
         */
        POI,

        /**
         * This indicates a general location.
         */
        LOCATION,

    }

    /**
     * @return The category of this destination.
     */
    Category getCategory();

    /**
     * @return The name for this destination.
     */
    String getName();

    /**
     * @return The identifier of this destination.
     */
    String getIdentifier();

    /**
     * @return The coordinate for this destination.
     */
    Point getPoint();
}
