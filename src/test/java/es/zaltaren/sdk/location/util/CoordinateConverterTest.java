/*
 * Checks CoordinateConverter, which maps between a building's local plane in metres and
 * latitude/longitude, given the building's size, centre and rotation. The tests cover round trips
 * in both directions, where the plane's centre and origin land, which way rotation turns the
 * plane, and how angles convert between bearings and plane angles. Geographic results are turned
 * back into metres with a spherical equatorial radius, scaled by the cosine of the latitude for
 * longitude.
 */
package es.zaltaren.sdk.location.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Bounds;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

import org.junit.Test;

public class CoordinateConverterTest {
    private static final Coordinate CENTER = new Coordinate(40.4168, -3.7038);
    /**
     * 100 m along x by 60 m along y, so the plane's centre is (50, 30).
     */
    private static final Dimensions SIZE = new Dimensions(100, 60);
    /** Metres per degree of latitude on the WGS84 equatorial radius. */
    private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180;

    @Test
    public void cartesianToWgs84AndBackIsTheSamePoint() {
        CoordinateConverter converter = new CoordinateConverter(SIZE, CENTER, Angle.fromDegrees(30));
        CartesianCoordinate point = new CartesianCoordinate(12.5, 47);
        // Plane to geographic and back must return the start point within a micrometre; any
        // mismatch between the two conversions shows up here.
        CartesianCoordinate back = converter.toCartesianCoordinate(converter.toCoordinate(point));
        assertEquals(12.5, back.getX(), 1e-6);
        assertEquals(47, back.getY(), 1e-6);

        Coordinate coordinate = new Coordinate(40.4171, -3.7041);
        // A tolerance of 1e-9 degrees is roughly a tenth of a millimetre on the ground.
        Coordinate again = converter.toCoordinate(converter.toCartesianCoordinate(coordinate));
        assertEquals(coordinate.getLatitude(), again.getLatitude(), 1e-9);
        assertEquals(coordinate.getLongitude(), again.getLongitude(), 1e-9);
    }

    @Test
    public void planeCentreIsTheBuildingCentreAndYGrowsSouth() {
        CoordinateConverter converter = new CoordinateConverter(SIZE, CENTER, Angle.fromDegrees(0));
        // Half of 100 by 60 is (50, 30), which with no rotation must map exactly onto the building
        // centre.
        Coordinate centre = converter.toCoordinate(new CartesianCoordinate(50, 30));
        assertEquals(CENTER.getLatitude(), centre.getLatitude(), 1e-12);
        assertEquals(CENTER.getLongitude(), centre.getLongitude(), 1e-12);
        // The origin is the north-west corner, 30 m north and 50 m west of the centre.
        Coordinate origin = converter.toCoordinate(new CartesianCoordinate(0, 0));
        // The latitude difference times metres per degree gives metres north; +30 means y = 0 lies
        // 30 m north of y = 30, so y grows southward.
        assertEquals(30, (origin.getLatitude() - CENTER.getLatitude()) * METRES_PER_DEGREE, 1e-6);
        // A degree of longitude shrinks by cos(latitude), about 0.762 at 40.4168 degrees;
        // multiplying by it turns the longitude difference back into metres, and -50 means west.
        assertEquals(-50, (origin.getLongitude() - CENTER.getLongitude()) * METRES_PER_DEGREE
                * Math.cos(Math.toRadians(CENTER.getLatitude())), 1e-6);
    }

    @Test
    public void rotationTurnsThePlaneClockwise() {
        // Turned a quarter clockwise, the plane's x axis points south.
        CoordinateConverter converter = new CoordinateConverter(SIZE, CENTER, Angle.fromDegrees(90));
        // (60, 30) is 10 m along x from the centre; with x pointing south after the quarter turn,
        // it lies 10 m south at the centre's longitude.
        Coordinate east = converter.toCoordinate(new CartesianCoordinate(60, 30));
        assertEquals(-10, (east.getLatitude() - CENTER.getLatitude()) * METRES_PER_DEGREE, 1e-6);
        assertEquals(CENTER.getLongitude(), east.getLongitude(), 1e-9);

        Building building = new Building.Builder().center(CENTER).dimensions(SIZE)
                .rotation(Angle.fromDegrees(90)).build();
        // getBoundsRotated applies the building's rotation to the corners and getBounds does not;
        // the three assertions tell the two apart.
        Bounds rotated = building.getBoundsRotated();
        Bounds plain = building.getBounds();
        // The north-west corner of the plane ends up north-east of the centre.
        assertTrue(rotated.getNorthWest().getLatitude() > CENTER.getLatitude());
        assertTrue(rotated.getNorthWest().getLongitude() > CENTER.getLongitude());
        assertTrue(plain.getNorthWest().getLongitude() < CENTER.getLongitude());
    }

    @Test
    public void toAngleConvertsBearingsAndPlaneAnglesBothWays() {
        CoordinateConverter converter = new CoordinateConverter(SIZE, CENTER, Angle.fromDegrees(20));
        // Unrotated, the x axis (plane angle 0) points east (bearing 90); with 20 degrees, 110.
        assertEquals(110, converter.toAngle(Angle.fromDegrees(0)).degrees() + 90, 1e-9);
        double bearing = 250;
        // The same toAngle call serves both directions, so converting bearing 250 to a plane angle
        // and back, with the +90 after each call, must give 250 again.
        double planeAngle = converter.toAngle(Angle.fromDegrees(bearing)).degrees() + 90;
        assertEquals(bearing, converter.toAngle(Angle.fromDegrees(planeAngle)).degrees() + 90, 1e-9);
    }
}
