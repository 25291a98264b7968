/*
 * Builds a PoiCategory from one JSON object: a missing id throws JSONException, while a missing
 * name or code falls back to optString's default.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.PoiCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link PoiCategory}: id, name, code and custom_fields.
 */
public final class PoiCategoryJsonParser implements JsonParser<PoiCategory> {

    @Override
    public PoiCategory parse(JSONObject json) throws JSONException {
        // The cast brings the chain back to PoiCategory.Builder, on which name and code are then
        // set.
        return ((PoiCategory.Builder) new PoiCategory.Builder()
                .identifier(json.getString("id"))
                .customFields(BuildingJsonParser.customFields(json)))
                .name(json.optString("name"))
                .code(json.optString("code"))
                .build();
    }
}
