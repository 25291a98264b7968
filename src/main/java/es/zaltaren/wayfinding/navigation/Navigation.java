package es.zaltaren.wayfinding.navigation;

import es.zaltaren.sdk.model.directions.Route;

/**
 * Bundles the destination, current status and SDK Route of one navigation. Status constants run
 * from request to outcome; reordering them changes their ordinal() values.
 */
public interface Navigation {

    /**
     * Possible values for the navigation {@link #getStatus()}.
     */
    enum Status {

        /**
         * The navigation has been requested.
         */
        REQUESTED,

        /**
         * The navigation has been started.
         */
        STARTED,

        /**
         * There was an error while calculating or managing the route.
         */
        ERROR,

        /**
         * The user has reached the destination.
         */
        DESTINATION_REACHED,

        /**
         * The navigation has been canceled.
         */
        CANCELED,

    }

    /**
     * This method provides all the information related to the navigation destination.
     *
     * @return The destination of this navigation.
     */
    Destination getDestination();

    /**
     * With this method you get the current navigation status.
     *
     * @return One of the {@link Status}.
     */
    Status getStatus();

    /**
     * @return The route of this navigation.
     */
    Route getRoute();

}
