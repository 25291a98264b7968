/*
 * Hands JsonListParser a lambda that reads a single geofence object, so convert turns a JSON array
 * into a list of GeofenceImpl.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Turns the JSON geofences into {@link GeofenceImpl}s: id, name, info, building_id, floor_id,
 * polygon (lat, lng corners) and custom_fields.
 */
public class GeofencesConverter extends JsonListParser<GeofenceImpl> {

    public GeofencesConverter() {
        super(json -> {
            // A missing polygon, lat or lng throws JSONException. JsonListParser.convert does not
            // catch it, so one bad geofence fails the whole list.
            JSONArray polygon = json.getJSONArray("polygon");
            List<Coordinate> corners = new ArrayList<>(polygon.length());
            for (int i = 0; i < polygon.length(); i++) {
                corners.add(new Coordinate(polygon.getJSONObject(i).getDouble("lat"), polygon.getJSONObject(i).getDouble("lng")));
            }
            // Only the geographic corners are set here, and polygonPoints is left at its empty
            // default.
            GeofenceImpl.Builder builder = new GeofenceImpl.Builder();
            builder.identifier = json.getString("id");
            builder.name = json.optString("name");
            builder.infoHtml = json.optString("info");
            builder.buildingIdentifier = json.getString("building_id");
            builder.floorIdentifier = json.getString("floor_id");
            builder.customFields = BuildingJsonParser.customFields(json);
            builder.polygonCoordinates = corners;
            return builder.build();
        });
    }
}
