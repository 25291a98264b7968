package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An OkHttp callback that reads a successful answer with {@link #parseResponse} and hands the
 * result to {@link #onSuccess}; an answer other than 2xx, or none, goes to {@link #onFailure} as
 * an {@link Error}. Both default to the handler given.
 */
public abstract class BaseResponseCallback implements okhttp3.Callback {

    public final RequestExecutor.Callback handler;

    public BaseResponseCallback(RequestExecutor.Callback handler) {
        this.handler = handler;
    }

    public abstract Object parseResponse(Response response) throws IOException;

    public void onSuccess(Object parsed) {
        handler.onSuccess(parsed);
    }

    public void onFailure(Error error) {
        handler.onFailure(error);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object parsed;
        try (Response answer = response) {
            if (!answer.isSuccessful()) {
                onFailure(ErrorMapper.httpError(answer.code(), answer.message()));
                return;
            }
            parsed = parseResponse(answer);
        } catch (IOException e) {
            onFailure(ErrorMapper.networkError(e));
            return;
        }
        onSuccess(parsed);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(ErrorMapper.networkError(e));
    }
}
