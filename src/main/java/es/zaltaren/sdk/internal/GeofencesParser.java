package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dashboard's geofence search answer, a page of results, as the JSON array of its
 * geofences.
 */
public class GeofencesParser implements CachedRequest.Reader {

    @Override
    public Object read(String body) throws JSONException {
        return new JSONObject(body).getJSONArray("items");
    }
}
