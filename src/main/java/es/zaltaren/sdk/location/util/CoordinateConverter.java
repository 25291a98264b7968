package es.zaltaren.sdk.location.util;

import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

/**
 * Converts between a building's cartesian plane and WGS84. The plane is a width x height rectangle
 * in metres centred on the building's centre: its origin is the north-west corner before rotation,
 * x grows to the east and y to the south, and the whole plane is turned clockwise by the building's
 * rotation around the centre. Over a building's size the Earth is taken as locally flat.
 */
public class CoordinateConverter {

    /**
     * WGS84 equatorial radius, in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private final Dimensions dimensions;
    private final Coordinate center;
    private final double rotation;
    private final double metresPerLongitudeRadian;

    public CoordinateConverter(Dimensions dimensions, Coordinate center, Angle rotation) {
        this.dimensions = dimensions;
        this.center = center;
        this.rotation = rotation.radians();
        this.metresPerLongitudeRadian = EARTH_RADIUS * Math.cos(Math.toRadians(center.getLatitude()));
    }

    public Coordinate toCoordinate(CartesianCoordinate cartesianCoordinate) {
        // Plane offsets from the centre, as east and north metres before rotation.
        double east = cartesianCoordinate.getX() - dimensions.getWidth() / 2;
        double north = dimensions.getHeight() / 2 - cartesianCoordinate.getY();
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        // Clockwise rotation, as seen on a north-up map.
        double rotatedEast = east * cos + north * sin;
        double rotatedNorth = north * cos - east * sin;
        return new Coordinate(
                center.getLatitude() + Math.toDegrees(rotatedNorth / EARTH_RADIUS),
                center.getLongitude() + Math.toDegrees(rotatedEast / metresPerLongitudeRadian));
    }

    public CartesianCoordinate toCartesianCoordinate(Coordinate coordinate) {
        double rotatedNorth = Math.toRadians(coordinate.getLatitude() - center.getLatitude()) * EARTH_RADIUS;
        double rotatedEast = Math.toRadians(coordinate.getLongitude() - center.getLongitude()) * metresPerLongitudeRadian;
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        double east = rotatedEast * cos - rotatedNorth * sin;
        double north = rotatedNorth * cos + rotatedEast * sin;
        return new CartesianCoordinate(east + dimensions.getWidth() / 2, dimensions.getHeight() / 2 - north);
    }

    /**
     * Gives rotation minus the angle. A plane angle (counter-clockwise from the x axis, as seen on a
     * north-up map) has the bearing (clockwise from north) toAngle(angle) + 90 degrees, and a
     * bearing has the plane angle toAngle(bearing) + 90 degrees: one call serves both ways.
     */
    public Angle toAngle(Angle angle) {
        return Angle.fromRadians(rotation - angle.radians());
    }
}
