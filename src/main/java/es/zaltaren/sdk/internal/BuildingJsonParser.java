package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link Building}: id, name, address, info, location (lat, lng) of its centre,
 * width and height in metres, rotation in degrees and custom_fields.
 */
public final class BuildingJsonParser implements JsonParser<Building> {

    @Override
    public Building parse(JSONObject json) throws JSONException {
        JSONObject location = json.getJSONObject("location");
        return ((Building.Builder) new Building.Builder()
                .identifier(json.getString("id"))
                .customFields(customFields(json)))
                .name(json.optString("name"))
                .address(json.optString("address"))
                .infoHtml(json.optString("info"))
                .center(new Coordinate(location.getDouble("lat"), location.getDouble("lng")))
                .dimensions(new Dimensions(json.getDouble("width"), json.getDouble("height")))
                .rotation(Angle.fromDegrees(json.optDouble("rotation", 0)))
                .build();
    }

    /**
     * The object's custom_fields, a list of key and value pairs, as a map; empty without them.
     */
    public static Map<String, String> customFields(JSONObject json) throws JSONException {
        Map<String, String> fields = new HashMap<>();
        JSONArray array = json.optJSONArray("custom_fields");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject field = array.getJSONObject(i);
            fields.put(field.getString("key"), field.getString("value"));
        }
        return fields;
    }
}
