/*
 * Builds an OkHttp request from an HttpRequest, sends it asynchronously on the client held in the
 * credentials store and posts the outcome to the request's handler. Success gives the handler a
 * stream over body bytes that have already been fully read. A non-2xx answer becomes an error from
 * ErrorMapper.httpError, and an I/O failure one from ErrorMapper.networkError.
 */
package es.zaltaren.sdk.communication;

import android.content.Context;
import android.os.Handler;

import es.zaltaren.sdk.internal.ApiEndpoints;
import es.zaltaren.sdk.internal.CredentialsStore;
import es.zaltaren.sdk.internal.ErrorMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * Sends {@link HttpRequest}s to the dashboard with the account's credentials. The request's
 * handler gets the answer's body, or the error, on the main thread.
 */
public class HttpRequestExecutor {

    public final CredentialsStore credentialsStore;

    public HttpRequestExecutor(CredentialsStore credentialsStore) {
        this.credentialsStore = credentialsStore;
    }

    public void execute(Context context, final HttpRequest request) {
        // OkHttp calls back on its own threads, so every outcome is posted through this
        // main-looper Handler.
        final Handler mainThread = new Handler(context.getMainLooper());
        // OkHttp's Request.Builder.method rejects a null body for methods that require one (POST,
        // PUT) and any body for GET, so only methods that require a body get an empty one.
        RequestBody body = HttpMethod.requiresRequestBody(request.getMethod()) ? RequestBody.create(new byte[0]) : null;
        Request call = new Request.Builder()
                .url(ApiEndpoints.dashboard.buildUrl(request.getUrl()))
                .method(request.getMethod(), body)
                .build();
        credentialsStore.credentials.client.newCall(call).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for a failed status and the IOException path.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        fail(ErrorMapper.httpError(answer.code(), answer.message()));
                        return;
                    }
                    // The body is read into memory here, on the OkHttp thread, before the response
                    // is closed; the stream handed on is built from these bytes, so reading it
                    // later on the main thread never touches the closed response.
                    final byte[] bytes = answer.body().bytes();
                    mainThread.post(() -> request.getCallback().onSuccess(new ByteArrayInputStream(bytes)));
                } catch (IOException e) {
                    fail(ErrorMapper.networkError(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(ErrorMapper.networkError(e));
            }

            // Every failure path goes through here, so onFailure is only ever called on the main
            // thread.
            private void fail(es.zaltaren.sdk.error.Error error) {
                mainThread.post(() -> request.getCallback().onFailure(error));
            }
        });
    }
}
