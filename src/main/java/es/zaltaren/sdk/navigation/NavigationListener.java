package es.zaltaren.sdk.navigation;

import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.navigation.NavigationProgress;

/**
 * Receives the events of a navigation along a route.
 */
public interface NavigationListener {

    default void onStart(Route route) {
    }

    void onProgress(NavigationProgress navigationProgress);

    void onDestinationReached();

    void onUserOutsideRoute();

    default void onCancellation() {
    }
}
