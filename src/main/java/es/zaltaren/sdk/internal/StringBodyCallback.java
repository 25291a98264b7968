/*
 * Adapts a response callback to plain text: the whole OkHttp body is read as a String and passed
 * on, and errors are forwarded unchanged.
 */
package es.zaltaren.sdk.internal;

import java.io.IOException;

import okhttp3.Response;

public class StringBodyCallback extends BaseResponseCallback implements RequestExecutor.Callback {

    public final RequestExecutor.Callback delegate;

    public StringBodyCallback(RequestExecutor.Callback handler) {
        super(handler);
        delegate = handler;
    }

    @Override
    public Object parseResponse(Response response) throws IOException {
        // string() reads the entire body into memory and closes it, so it can be consumed only
        // once.
        return response.body().string();
    }

    @Override
    public void onSuccess(Object parsed) {
        delegate.onSuccess((String) parsed);
    }

    @Override
    public void onFailure(es.zaltaren.sdk.error.Error error) {
        delegate.onFailure(error);
    }
}
