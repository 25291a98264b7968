/*
 * An immutable user position holding id, latitude, longitude, planar x/y, yaw and floor id. It is
 * built either from values or from a JSON feature object.
 */
package es.zaltaren.maps.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pojo representing a user location.
 */
public class UserLocation {

    public final String id;

    public final double latitude;
    public final double longitude;

    public final double x;
    public final double y;
    public final double yaw;

    public final String floorId;

    public UserLocation(String id, double latitude, double longitude,
                        double x, double y,
                        double yaw, String floorId) {

        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.x = x;
        this.y = y;
        this.yaw = yaw;
        this.floorId = floorId;
    }

    /**
     * Expects geometry.coordinates as [latitude, longitude], and properties holding floor_id, yaw
     * and local_coordinates as [x, y]. A missing key or a wrong type throws JSONException from
     * org.json.
     */
    public UserLocation(JSONObject object) throws JSONException {
        id = object.getString("id");

        JSONObject geometry = object.getJSONObject("geometry");
        JSONArray coordinates = geometry.getJSONArray("coordinates");

        latitude = coordinates.getDouble(0);
        longitude = coordinates.getDouble(1);

        JSONObject properties = object.getJSONObject("properties");
        floorId = properties.getString("floor_id");
        yaw = properties.getDouble("yaw");

        JSONArray localCoordinates = properties.getJSONArray("local_coordinates");

        x = localCoordinates.getDouble(0);
        y = localCoordinates.getDouble(1);
    }

    public String getFloorId() {
        return floorId;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * The id is left out of this text.
     */
    @Override public String toString() {
        return "User{"
                + "latitude=" + latitude
                + ", longitude=" + longitude
                + ", x=" + x
                + ", y=" + y
                + ", yaw=" + yaw
                + ", floorId='" + floorId + '\''
                + '}';
    }
}
