/*
 * Computes an indoor route through the native routing client reached via the location engine.
 * calculateRoute serializes the building's id, center, rotation and dimensions to JSON and loads
 * the graph with that JSON and favoritesId. buildPath then asks for the shortest path between the
 * request's endpoints and turns each returned local x/y into a Point with global coordinates. The
 * result map holds route steps, path points and an empty restrictions list.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.RouteStep;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteCalculator {

    /**
     * Checked base type for route failures, declared by calculateRoute.
     */
    public static class RouteException extends Exception {
        public RouteException(String message) {
            super(message);
        }
    }

    /**
     * Carries a fixed message only, so callers learn that routing failed but not why.
     */
    public static class NativeRouteException extends RouteException {
        public NativeRouteException() {
            super("Native route exceptions");
        }
    }



    public final Building building;
    public final NavigationEngineHolder navigationEngineHolder;

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> calculateRoute(String favoritesId, DirectionsRequest directionsRequest) throws RouteException {

        // The engine is cast to LocationEngineHolder further down; that cast works because
        // NavigationEngineHolder obtains its engine from LocationEngineHolder.getInstance.
        NavigationEngineHolder enginelocal = navigationEngineHolder;

        Building buildinglocal = this.building;

        String serializedBuilding;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The building id is written between quotes without escaping, while the numbers are
        // appended as Java prints them.
        sb.append("\"buildingId\":\"").append(buildinglocal.getIdentifier()).append("\",");
        sb.append("\"latitude\":").append(buildinglocal.getCenter().getLatitude()).append(",");
        sb.append("\"longitude\":").append(buildinglocal.getCenter().getLongitude()).append(",");
        // Rotation is sent in radians.
        sb.append("\"rotation\":").append(buildinglocal.getRotation().radians()).append(",");
        sb.append("\"width\":").append(buildinglocal.getDimensions().getWidth()).append(",");
        sb.append("\"height\":").append(buildinglocal.getDimensions().getHeight());
        sb.append("}");
        serializedBuilding = sb.toString();

        ((LocationEngineHolder) enginelocal.navigationEngine).engine.client.loadGraph(serializedBuilding, favoritesId);

        // Local reference so the same building is used during the computation
        Building buildingRef = this.building;
        HashMap<String,Object> res = new HashMap<>();
        try {
            // buildPath returns null when the client gives no path; that null goes on to
            // RouteStepMapper.toSteps and into "points".
            List<Point> path = buildPath(directionsRequest, buildingRef);
            long start = System.currentTimeMillis();
            List<RouteStep> steps = RouteStepMapper.toSteps(path);
            long finish = System.currentTimeMillis();
            ArrayList<Object> restrictions = new ArrayList<>();
            restrictions.toString();

            res.put("steps", steps);
            res.put("points", path);
            res.put("restrictions", restrictions);
            return res;
        } catch (Exception e) {
            e.getMessage();
            // Every exception raised while building or mapping the path, including JSONException
            // and NumberFormatException, is replaced by this one.
            throw new NativeRouteException();
        }

    }

    /**
     * Sends the client integer floor ids, float local coordinates and an accessibility mode name,
     * then parses the reply's "path" array of objects with floorId, x and y into Points on
     * buildingLocal.
     */
    public List<Point> buildPath(DirectionsRequest directionsRequest, Building buildingLocal) throws JSONException {

        NavigationEngineHolder enginelocal = navigationEngineHolder;

        int floorIdFrom;
        CartesianCoordinate from;
        int floorIdTo;
        CartesianCoordinate to;
        String mode;
        // Floor identifiers must parse as integers, or NumberFormatException is thrown.
        floorIdFrom = Integer.parseInt(directionsRequest.getFrom().getFloorIdentifier());
        from = directionsRequest.getFrom().getCartesianCoordinate();
        floorIdTo = Integer.parseInt(directionsRequest.getTo().getFloorIdentifier());
        to = directionsRequest.getTo().getCartesianCoordinate();
        // A null accessibility mode defaults to CHOOSE_SHORTEST.
        mode = directionsRequest.getAccessibilityMode() != null ? directionsRequest.getAccessibilityMode().name() : DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST.name();

        // Coordinates are narrowed from double to float for the native call.
        String path = ((LocationEngineHolder) enginelocal.navigationEngine).engine.client.shortestPath(floorIdFrom,(float) from.getX(), (float) from.getY(),floorIdTo,(float) to.getX(), (float) to.getY(),mode);
        ArrayList<Point> pathList = new ArrayList<>();
        // A null or empty reply yields null, not an empty list.
        if (path != null && !path.isEmpty()) {
            JSONObject pathJson = new JSONObject(path);
            JSONArray pathArray = (JSONArray) pathJson.get("path");
            CartesianCoordinate localCartesian;
            Coordinate globalCoordinate;
            String floorId;
            // One converter built from the building's dimensions, center and rotation maps every
            // local point to latitude and longitude.
            CoordinateConverter conv = new CoordinateConverter(buildingLocal.getDimensions(), buildingLocal.getCenter(), buildingLocal.getRotation());
            JSONObject pathObj;
            Point locationPoint;
            for (int jx = 0; jx < pathArray.length(); jx++) {
                pathObj = pathArray.getJSONObject(jx);
                floorId = pathObj.getString("floorId");
                // Rounds to two decimals: 3.14159 times 100 is 314.159, Math.round gives 314,
                // divided by 100 gives 3.14.
                double x = Math.round(pathObj.getDouble("x") * 100.0) / 100.0;

                double y = Math.round(pathObj.getDouble("y") * 100.0) / 100.0;
                localCartesian = new CartesianCoordinate(x, y);
                globalCoordinate = conv.toCoordinate(localCartesian);
                // The floor comes from the reply's floorId string, not from the request.
                locationPoint = new Point(buildingLocal.getIdentifier(), floorId, globalCoordinate, localCartesian);

                pathList.add(locationPoint);
            }

        } else {
            pathList = null;
        }

        return pathList;
    }

    /**
     * Each calculator creates its own NavigationEngineHolder.
     */
    public RouteCalculator(Building building){
        this.building = building;
        navigationEngineHolder = new NavigationEngineHolder();
    }

}
