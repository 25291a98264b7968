package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.organization.OrganizationTheme;

import java.util.Map;

import org.json.JSONObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the SDK's requests to the dashboard ({@link ApiEndpoints}) with the account's credentials,
 * the SDK's identifying headers and the configured language; files go through the plain client.
 * Calls are asynchronous: their callbacks run on OkHttp's threads. The session keeps what the
 * last authentication told of the account.
 */
public class RestClient {

    /**
     * What the dashboard told of the account when it was last authenticated.
     */
    public static class Session {
        public volatile OrganizationTheme organizationTheme;

        public void clear() {
            organizationTheme = null;
        }
    }

    public final CredentialsStore credentialsStore;
    public final Session session = new Session();

    public RestClient(CredentialsStore credentialsStore) {
        this.credentialsStore = credentialsStore;
    }

    /**
     * Asks the dashboard for an access with the current credentials.
     */
    public void authenticate(AuthCallback callback) {
        send(ApiEndpoints.accessTokens.resolveUrl(), "POST", new JSONObject(), callback);
    }

    /**
     * Sends a JSON body with the given method; the callback gets the answer's body.
     */
    public void send(String url, String method, JSONObject body, RequestExecutor.Callback callback) {
        RequestBody content = RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"));
        enqueue(request(url).method(method, content).build(), new StringBodyCallback(callback));
    }

    /**
     * A request to the given URL with the SDK's headers.
     */
    public Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : ZaltarenSdkUtils.getRequestHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String language = ZaltarenSdk.configuration().getLanguage();
        if (language != null && !language.isEmpty()) {
            builder.header("Accept-Language", language);
        }
        return builder;
    }

    /**
     * Sends a request with the account's credentials.
     */
    public void enqueue(Request request, Callback callback) {
        credentialsStore.credentials.client.newCall(request).enqueue(callback);
    }

    /**
     * Downloads a file from an absolute URL, or from a path of the dashboard, without credentials.
     */
    public void download(String url, Callback callback) {
        String absolute = url.contains("://") ? url : ApiEndpoints.dashboard.buildUrl(url);
        credentialsStore.client.newCall(new Request.Builder().url(absolute).build()).enqueue(callback);
    }
}
