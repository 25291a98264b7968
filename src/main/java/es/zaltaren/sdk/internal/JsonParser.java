package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object of a dashboard answer into a model object.
 *
 * @param <T> type of the model object.
 */
public interface JsonParser<T> {

    T parse(JSONObject json) throws JSONException;
}
