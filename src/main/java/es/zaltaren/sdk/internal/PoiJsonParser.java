/*
 * Converts one POI JSON object into a Poi. The position is built either from a "position" object,
 * which gives floor, lat/lng and x/y, or from a "location" object, which gives lat/lng only. It
 * then sets the id, name, info HTML, a category holding only its id, and optional custom fields.
 * Null input returns null.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiJsonParser implements JsonParser {

  @Override
  public Object parse(JSONObject json) throws JSONException {
    Poi poi = null;
    if (json != null) {
      Point position;
      JSONObject coordinate;
      // has() only proves the key exists; if its value is not an object, optJSONObject returns
      // null and every coordinate falls back to 0.
      if (json.has("position")) {
        coordinate = json.optJSONObject("position");
        // JSON null is mapped to Java null explicitly, because optString on a JSON null yields the
        // text "null" rather than the fallback.
        position = new Point(json.isNull("project_id") ? null : json.optString("project_id", null)
                , coordinate == null || coordinate.isNull("floor_id") ? null : coordinate.optString("floor_id", null)
                , new Coordinate(
                coordinate != null ? coordinate.optDouble("lat", 0) : 0,
                coordinate != null ? coordinate.optDouble("lng", 0) : 0)
                , new CartesianCoordinate(
                coordinate != null ? coordinate.optDouble("x", 0) : 0,
                coordinate != null ? coordinate.optDouble("y", 0) : 0));
      } else {
        // Without "position", the Point has no floor and no Cartesian coordinate; a missing
        // location object gives 0,0.
        coordinate = json.optJSONObject("location");
        position = new Point(json.isNull("project_id") ? null : json.optString("project_id", null)
                , new Coordinate(
                coordinate != null ? coordinate.optDouble("lat", 0) : 0,
                coordinate != null ? coordinate.optDouble("lng", 0) : 0));
      }
      Poi.Builder poiBuilder
              = ((Poi.Builder) new Poi
              .Builder(position)
              .identifier(json.isNull("id") ? null : json.optString("id", null)))
              .name(json.isNull("name") ? null : json.optString("name", null))
              .infoHtml(json.isNull("info") ? null : json.optString("info", null));

      // The category is built from category_id alone; no other category data is read here.
      PoiCategory category = ((PoiCategory.Builder) new PoiCategory.Builder()
              .identifier(json.isNull("category_id") ? null : json.optString("category_id", null))).build();

      poiBuilder.category(category);

      // Handle custom_fields, adding the type info when present
      if (json.has("custom_fields")) {
        // Throws JSONException if custom_fields is not an array; each element must be an object
        // with "key" and "value".
        JSONArray customFieldsArray = json.getJSONArray("custom_fields");
        HashMap<String, String> customFields = new HashMap<>();

        if (customFieldsArray != null) {
          for (int i = 0; i < customFieldsArray.length(); i++) {
            JSONObject customField = (JSONObject) customFieldsArray.get(i);
            // A duplicate key keeps the last value.
            customFields.put(customField.getString("key"), customField.getString("value"));
          }
        }

        // "type" is read only inside the custom_fields branch, so a POI without custom_fields
        // never gets type_id or type_name; a missing type counts as null.
        if (!json.isNull("type")) {
          JSONObject typeObj = json.getJSONObject("type");
          // Copy the POI type id and name into the custom fields
          int typeId = typeObj.optInt("id", -1);
          // -1 stands for "no id", so a type whose id really is -1 is not copied.
          if (typeId != -1) {
            // Written after the server's fields, so type_id and type_name override any custom
            // field with the same key.
            customFields.put("type_id", String.valueOf(typeId));
          }

          String typeName = !typeObj.isNull("name") ? typeObj.optString("name", null) : null;
          if (typeName != null) {
            customFields.put("type_name", typeName);
          }
        }

        poiBuilder.customFields(customFields);
      }

      poi = poiBuilder.build();

    }
    return poi;
  }
}
