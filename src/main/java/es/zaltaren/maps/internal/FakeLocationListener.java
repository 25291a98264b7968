/*
 * Turns a map long-press, or a direct call with an optional bearing, into a synthetic location on
 * the active building's selected floor. It pushes that location into the fake location manager.
 * The tapped latitude and longitude are converted to building-local cartesian coordinates with a
 * converter built from the building's dimensions, center and rotation.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

public class FakeLocationListener implements GoogleMap.OnMapLongClickListener {

    public static final String TAG = FakeLocationListener.class.getSimpleName();
    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long-press supplies no bearing, so the location carries no cartesian bearing.
        addFakeLocation(latLng, null);
    }

    public void addFakeLocation(LatLng latLng, Float bearingDeg){
        // Requires an active building with a selected floor. Otherwise the chained calls below
        // throw NullPointerException.
        MapState buildingMeta = BuildingsManager.getInstance().getActiveBuilding();
        CoordinateConverter converter = new CoordinateConverter(
                buildingMeta.building.getDimensions(), buildingMeta.building.getCenter(),
                buildingMeta.building.getRotation());
        CartesianCoordinate cartesianCoordinate = converter.toCartesianCoordinate(new Coordinate(latLng.latitude, latLng.longitude));
        Point point = new Point(buildingMeta.building.getIdentifier(), buildingMeta.getSelectedFloor().floor.getIdentifier(),
                new Coordinate(latLng.latitude, latLng.longitude), cartesianCoordinate);

        // Timestamped now, with provider name "Fake" and the fixed value 5.
        Location.Builder builder = new Location.Builder(System.currentTimeMillis(), "Fake", point, 5);

        if(bearingDeg != null){
            // The geographic bearing is converted to the building plane, then offset by 90 degrees
            // for the map angle. For example, if the plane angle comes out at 30, the map angle is
            // 120. The original degrees are kept alongside.
            Angle angleOnPlane = converter.toAngle(Angle.fromDegrees(bearingDeg));
            Angle angleOnMap = Angle.fromDegrees(angleOnPlane.degrees() + 90);
            builder.cartesianBearing(angleOnMap, Angle.fromDegrees(bearingDeg));
        }

        // The cast throws ClassCastException unless getInstance returns a FakeLocationManager.
        FakeLocationManager fakeLocationManager = (FakeLocationManager) FakeLocationManager.getInstance();
        fakeLocationManager.updateLocation(builder.build());
    }
}
