package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.directions.RouteStep;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;
import java.util.Map;

/**
 * The end of a directions request. Made with a {@link DirectionsHandler}: given the building's
 * floors and paths graph, it computes the route of the handler's request and hands it, or the
 * error, to the handler's callback on the main thread. Made with a {@link DirectionsCallbackHelper}
 * (the web map's request): it hands the route, or the error, to the map's page under the request's
 * identifier.
 */
public class DirectionsCallback implements Handler {

    /** The code of a route that the building's graph does not hold (the map library's message). */
    public static final int ROUTE_NOT_FOUND = 3021;

    public final DirectionsHandler handler;
    public final InternalBuilding building;
    public final DirectionsCallbackHelper result;
    public final String identifier;
    public final String originIdentifier;
    public final String destinationIdentifier;
    public final DirectionsRequest request;

    public DirectionsCallback(DirectionsHandler handler, InternalBuilding building) {
        this.handler = handler;
        this.building = building;
        this.result = null;
        this.identifier = null;
        this.originIdentifier = null;
        this.destinationIdentifier = null;
        this.request = handler.request;
    }

    DirectionsCallback(DirectionsCallbackHelper result, String identifier, String originIdentifier,
                       String destinationIdentifier, DirectionsRequest request) {
        this.handler = null;
        this.building = null;
        this.result = result;
        this.identifier = identifier;
        this.originIdentifier = originIdentifier;
        this.destinationIdentifier = destinationIdentifier;
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        if (result != null) {
            result.sendRoute(identifier, originIdentifier, destinationIdentifier, (Route) data);
            return;
        }
        BuildingPaths paths = (BuildingPaths) data;
        Building selected = (Building) building;
        final Route route;
        try {
            Map<String, Object> calculated = new RouteCalculator(selected).calculateRoute(paths.graph, request);
            List<RouteStep> steps = (List<RouteStep>) calculated.get("steps");
            route = new Route(request, steps, RouteStepMapper.toIndications(steps, paths.floors), selected, paths.floors);
        } catch (RouteCalculator.RouteException | IllegalArgumentException e) {
            ErrorBundle.Builder error = new ErrorBundle.Builder();
            error.domain = Error.Domain.ROUTE;
            error.code = ROUTE_NOT_FOUND;
            error.message = "No route: " + e.getMessage();
            onFailure(new ErrorBundle(error));
            return;
        }
        SdkState.INSTANCE.getMainHandler().post(() -> handler.callback.onSuccess(route));
    }

    @Override
    public void onFailure(Error error) {
        if (result != null) {
            result.sendError(error.getCode(), identifier);
            return;
        }
        handler.owner.reportError(handler.callback, error);
    }
}
