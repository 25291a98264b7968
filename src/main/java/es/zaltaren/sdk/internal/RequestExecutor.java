package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.error.Error;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Runs {@link CachedRequest}s: when the options allow the cache, a cached answer younger than the
 * configuration's cache max age is used; otherwise the dashboard is asked and a good answer is
 * cached. The result, or the error, goes to the callback.
 */
public class RequestExecutor {

    /**
     * Receives the body of a request, or its error.
     */
    public interface Callback extends RequestCallback.Callback {
    }

    public void execute(NetworkRequestOptions options, final RepositoryCallback callback, final CachedRequest<?> request,
                        String[] args, Context context) {
        if (options.cacheStrategy == NetworkOptions.CacheStrategy.USE_CACHE) {
            byte[] cached = request.cache.read(request.cacheKey, ZaltarenSdk.configuration().getCacheMaxAge());
            if (cached != null) {
                deliver(callback, request, new String(cached, StandardCharsets.UTF_8), false);
                return;
            }
        }
        Logger.d(request.name + ": " + request.endpoint.resolveUrl(args), "fetch_info");
        request.client.enqueue(request.client.request(request.endpoint.resolveUrl(args)).build(),
                new StringBodyCallback(new Callback() {
                    @Override
                    public void onSuccess(Object body) {
                        deliver(callback, request, (String) body, true);
                    }

                    @Override
                    public void onFailure(Error error) {
                        callback.onFailure(error);
                    }
                }));
    }

    private static void deliver(RepositoryCallback callback, CachedRequest<?> request, String body, boolean store) {
        Object result;
        try {
            result = request.parse(body);
        } catch (JSONException e) {
            callback.onFailure(ErrorMapper.jsonError(e));
            return;
        }
        if (store) {
            request.cache.write(request.cacheKey, body.getBytes(StandardCharsets.UTF_8));
        }
        callback.onSuccess(result);
    }
}
