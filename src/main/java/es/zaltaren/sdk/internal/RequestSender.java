/*
 * Posts a JSON body to one endpoint through the RestClient and passes the answer to a Handler. The
 * answer goes on as the raw body text, or as the converter's result from the parsed JSON when a
 * converter is given.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Posts JSON bodies to one dashboard endpoint; the answer's body goes to the handler as it is or,
 * with a converter, converted from its JSON.
 *
 * @param <T> type of the converted answer.
 */
public class RequestSender<T> {

    public final RestClient client;
    public final ApiEndpoints.Endpoint endpoint;
    public final CachedRequest.Converter<T> converter;

    public RequestSender(RestClient client, ApiEndpoints.Endpoint endpoint, CachedRequest.Converter<T> converter) {
        this.client = client;
        this.endpoint = endpoint;
        this.converter = converter;
    }

    public void send(JSONObject body, String[] args, Handler callback) {
        final ServiceCallback listener = new ServiceCallback(this, callback);
        // Both outcomes of the POST are handed unchanged to a ServiceCallback built from this
        // sender and the handler.
        client.send(endpoint.resolveUrl(args), "POST", body, new RequestExecutor.Callback() {
            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                listener.onFailure(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void deliver(RequestSender service, CachedRequest.Converter converter, String body, Handler callback) {
        // Without a converter the body text is passed on as it is, with no JSON check at all.
        if (converter == null) {
            callback.onSuccess(body);
            return;
        }
        Object result;
        try {
            // nextValue reads only the body's first JSON value, whether an object, array, string,
            // number, boolean or JSONObject.NULL. Malformed text throws and reaches the handler as
            // a JSON error.
            result = converter.convert(new JSONTokener(body).nextValue());
        } catch (JSONException e) {
            callback.onFailure(ErrorMapper.jsonError(e));
            return;
        }
        callback.onSuccess(result);
    }
}
