package es.zaltaren.sdk.communication;

import es.zaltaren.sdk.utils.Handler;

import java.io.InputStream;

/**
 * A request to the dashboard: the method, the URL relative to the dashboard's address, and the
 * handler that gets the response body or the error.
 */
public class HttpRequest {

    private final String method;
    private final String url;
    private final Handler<InputStream> callback;

    private HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        callback = builder.callback;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Handler<InputStream> getCallback() {
        return callback;
    }

    /**
     * GET unless told otherwise.
     */
    public static class Builder {
        private String method = "GET";
        private String url;
        private Handler<InputStream> callback;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder callback(Handler<InputStream> callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
