package es.zaltaren.sdk.directions;

import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

/**
 * Computes routes inside buildings.
 */
public interface DirectionsManager {

    /**
     * Computes the route the request asks for and hands it, or the error, to the handler.
     */
    void requestDirections(DirectionsRequest request, Handler<Route> handler);
}
