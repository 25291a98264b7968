/*
 * A user-created point of interest on a building level. It holds geographic and Cartesian
 * coordinates, text, a creation time, optional selected and unselected icons, and the map marker
 * that displays it. The JSON constructor and toJson mirror each other key for key: icons are
 * stored as Base64 PNG text, with an empty string for a missing icon, so entities can be stored
 * and restored. Every instance reports the same fixed id from getCustomId, which isCustomId tests
 * for. setMarker must run before setVisible or removeMarker, since both act on the marker
 * directly.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.wayfinding.customPoi.CustomPoi;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPoiEntity implements CustomPoi {
    public int buildingId;
    public int levelId;
    public String name;
    public String description;
    public GeoPoint coordinates;
    public CartesianCoordinate cartesianCoordinate;
    public Marker marker;
    public Date date;
    public Bitmap selectedIcon;
    public Bitmap unselectedIcon;

    public CustomPoiEntity() {
    }

    public CustomPoiEntity(int levelId, int buildingId, GeoPoint geoPoint, CartesianCoordinate cartesianCoordinate, String name,
                           String description) {
        this.levelId = levelId;
        this.buildingId = buildingId;
        this.coordinates = geoPoint;
        this.cartesianCoordinate = cartesianCoordinate;
        this.name = name;
        this.description = description;
        // Both field constructors stamp the creation time as now; the no-argument constructor
        // leaves the date and every other field unset.
        this.date = Calendar.getInstance().getTime();
    }

    public CustomPoiEntity(int levelId, int buildingId, GeoPoint geoPoint, CartesianCoordinate cartesianCoordinate, String name,
                           String description, Bitmap selectedIcon, Bitmap unselectedIcon) {
        this.levelId = levelId;
        this.buildingId = buildingId;
        this.coordinates = geoPoint;
        this.cartesianCoordinate = cartesianCoordinate;
        this.name = name;
        this.description = description;
        this.date = Calendar.getInstance().getTime();
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /**
     * True only for the single id that every entity returns from getId.
     */
    static public boolean isCustomId(int native_id){
        return native_id == getCustomId();
    }

    static public int getCustomId() {
        return 100000;
    }

    public CustomPoiEntity (String jsonString) {
        // Null or empty input leaves all fields at their defaults: zero ids and null references.
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // Both nested objects are fetched before any field is set, so if either is missing
                // nothing is assigned.
                JSONObject geoPoint = json.getJSONObject("coordinates");
                JSONObject cartesianCoordinate = json.getJSONObject("cartesianCoordinate");
                // Fields are assigned in sequence, so a missing or mistyped key stops parsing
                // there. Earlier fields keep their parsed values, later ones stay at defaults, and
                // the exception is only printed.
                levelId = json.getInt("levelId");
                buildingId = json.getInt("buildingId");
                coordinates = new GeoPoint(geoPoint.getDouble("latitude"), geoPoint.getDouble("longitude"));
                this.cartesianCoordinate = new CartesianCoordinate(cartesianCoordinate.getDouble("x"), cartesianCoordinate.getDouble("y"));
                name = json.getString("name");
                description = json.getString("description");
                this.date = DateFormatUtils.parse(json.getString("date"));
                String selectedIconString =  json.getString("selectedIcon");
                // An empty string is what toJson writes for a missing icon, and it maps back to
                // null.
                this.selectedIcon = !selectedIconString.equals("") ? BitmapUtils.decodeBase64(selectedIconString) : null;
                String unSelectedIconString =  json.getString("unSelectedIcon");
                this.unselectedIcon = !unSelectedIconString.equals("") ? BitmapUtils.decodeBase64(unSelectedIconString) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("levelId", levelId);
            json.put("buildingId", buildingId);
            // Coordinates and cartesianCoordinate must be non-null here; the no-argument
            // constructor leaves both null.
            json.put("coordinates", new JSONObject().put("latitude", coordinates.latitude).put("longitude", coordinates.longitude));
            json.put("cartesianCoordinate", new JSONObject().put("x", cartesianCoordinate.getX()).put("y", cartesianCoordinate.getY()));
            json.put("name", name);
            json.put("description", description);
            json.put("date", DateFormatUtils.format(date));
            // Missing icons are written as empty strings rather than omitted, because the JSON
            // constructor reads both keys with getString, which throws on an absent key.
            json.put("selectedIcon", hasSelectedIcon() ? BitmapUtils.encodeBase64(selectedIcon) : "");
            json.put("unSelectedIcon", hasUnselectedIcon() ? BitmapUtils.encodeBase64(unselectedIcon) : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Requires a marker from setMarker, and changes the visibility of that map marker only.
     */
    public void setVisible(boolean value){
        marker.setVisible(value);
    }

    public GeoPoint getCoordinates() {
        return coordinates;
    }

    public Date getDate() {
        return date;
    }

    public Marker getMarker() {
        return marker;
    }

    public Bitmap getSelectedIcon() {
        return selectedIcon;
    }

    public Bitmap getUnselectedIcon() {
        return unselectedIcon;
    }

    @Override
    public int getBuildingId() {
        return buildingId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getId() {
        // Returns the shared constant, not a per-instance value.
        return getCustomId();
    }

    @Override
    public int getLevelId() {
        return levelId;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean hasSelectedIcon() {
        return selectedIcon != null;
    }

    public boolean hasUnselectedIcon() {
        return unselectedIcon != null;
    }

    public void removeMarker() {
        marker.remove();
    }

    /**
     * Copies the Cartesian coordinate into a new object and passes the building and level ids as
     * strings.
     */
    public Point toPoint() {
        return new Point(String.valueOf(buildingId), String.valueOf(levelId),
            new Coordinate(coordinates.latitude, coordinates.longitude), new CartesianCoordinate(cartesianCoordinate.getX(), cartesianCoordinate.getY()));
    }

    public String buildKey() {
        // Joins building, level and the shared id with hyphens: building 3 on level 7 gives
        // 3-7-100000, so entities on the same level produce the same key.
        return buildingId + "-" + levelId + "-" + getCustomId();
    }

    @Override
    public Map<String, Object> toMap() {
        // The map carries only the id, location and text, and omits date, marker and icons; nested
        // coordinates come from each type's own toMap.
        Map<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("levelId", levelId);
        map.put("buildingId", buildingId);
        map.put("coordinates", coordinates.toMap());
        map.put("cartesianCoordinate", cartesianCoordinate.toMap());
        map.put("name", name);
        map.put("description", description);
        return map;
    }
}
