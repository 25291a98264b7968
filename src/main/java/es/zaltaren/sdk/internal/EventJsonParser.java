package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Circle;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link ZaltarenEvent}: id, name, info, building_id, trigger and conversion
 * circles (radius and a center with floor_id, x, y, lat and lng); the conversion may be null.
 */
public final class EventJsonParser implements JsonParser<ZaltarenEvent> {

    /**
     * Parser for a JSON array of events.
     */
    public static final class ListParser extends JsonListParser<ZaltarenEvent> {
        public ListParser() {
            super(new EventJsonParser());
        }
    }

    @Override
    public ZaltarenEvent parse(JSONObject json) throws JSONException {
        String buildingId = json.getString("building_id");
        JSONObject conversion = json.optJSONObject("conversion");
        return new ZaltarenEvent(json.getString("id"), json.optString("name"), json.optString("info"), buildingId,
                circle(buildingId, json.getJSONObject("trigger")), conversion == null ? null : circle(buildingId, conversion));
    }

    private static Circle circle(String buildingId, JSONObject json) throws JSONException {
        JSONObject center = json.getJSONObject("center");
        return new Circle(new Point(buildingId, center.getString("floor_id"),
                new Coordinate(center.getDouble("lat"), center.getDouble("lng")),
                new CartesianCoordinate(center.getDouble("x"), center.getDouble("y"))), json.getDouble("radius"));
    }
}
