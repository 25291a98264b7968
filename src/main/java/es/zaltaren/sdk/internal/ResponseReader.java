package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads a dashboard answer's body as the JSON value it holds (an object or an array).
 */
public class ResponseReader implements CachedRequest.Reader {

    @Override
    public Object read(String body) throws JSONException {
        return new JSONTokener(body).nextValue();
    }
}
