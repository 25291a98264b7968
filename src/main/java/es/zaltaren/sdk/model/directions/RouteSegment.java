/*
 * Pairs a floor identifier with an ordered list of route points and renders both as nested maps
 * through toMap.
 */
package es.zaltaren.sdk.model.directions;

import es.zaltaren.sdk.model.MapperInterface;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A run of consecutive route points on one floor.
 */
public class RouteSegment implements MapperInterface {

    private final String floorIdentifier;
    private final List<Point> points;

    /**
     * Keeps the caller's list object itself, so later changes to that list show through getPoints
     * and toMap.
     */
    private RouteSegment(String floorIdentifier, List<Point> points) {
        this.floorIdentifier = floorIdentifier;
        this.points = points;
    }

    public static RouteSegment create(String floorIdentifier, List<Point> points) {
        return new RouteSegment(floorIdentifier, points);
    }

    public String getFloorIdentifier() {
        return floorIdentifier;
    }

    public List<Point> getPoints() {
        return points;
    }

    @Override
    public Map<String, Object> toMap() {
        // Each point becomes its own map in list order. A null list or a null element throws
        // NullPointerException here.
        List<Map<String, Object>> mappedPoints = new ArrayList<>();
        for (Point point : points) {
            mappedPoints.add(point.toMap());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("floorIdentifier", floorIdentifier);
        map.put("points", mappedPoints);
        return map;
    }
}
