/*
 * Builds one Floor from a dashboard JSON object. A missing id, building_id, map_url or updated_at
 * throws JSONException, while the other fields fall back to defaults.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.cartography.Floor;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link Floor}: id, building_id, name, level, scale, map_url, updated_at and
 * custom_fields.
 */
public final class FloorParser implements JsonParser<Floor> {

    @Override
    public Floor parse(JSONObject json) throws JSONException {
        try {
            // The cast is needed because identifier and customFields return the base builder type.
            // A missing level gives 0 and a missing scale gives 1.
            return ((Floor.Builder) new Floor.Builder()
                    .identifier(json.getString("id"))
                    .customFields(BuildingJsonParser.customFields(json)))
                    .buildingIdentifier(json.getString("building_id"))
                    .name(json.optString("name"))
                    .level(json.optInt("level"))
                    .scale(json.optDouble("scale", 1))
                    .mapUrl(new URL(json.getString("map_url")))
                    .updatedAt(DateFormats.dateFormat.parse(json.getString("updated_at")))
                    .build();
        } catch (ParseException e) {
            // A malformed date is rethrown as JSONException, so callers catch a single failure
            // type for bad input.
            throw new JSONException("updated_at: " + e.getMessage());
        }
    }
}
