package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.FloorResource;
import es.zaltaren.sdk.model.Resource;

import java.util.List;

/**
 * An area on a floor, given as a polygon, whose entering and leaving the SDK reports.
 */
public interface Geofence extends Resource, FloorResource {

    String getName();

    String getInfoHtml();

    /**
     * The polygon's corners, each with its geographic and cartesian coordinate.
     */
    List<Point> getPolygonPoints();
}
