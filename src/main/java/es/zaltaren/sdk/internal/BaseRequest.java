package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An OkHttp callback that reads a successful answer with {@link #parseResponse} and passes the
 * result, or the {@link Error} of a failed request, first to its own hook and then to the
 * delegate.
 *
 * @param <T> type of the parsed answer.
 * @param <C> type of the delegate.
 */
public abstract class BaseRequest<T, C extends RequestCallback.Callback> implements okhttp3.Callback {

    public final C delegate;

    private final BaseResponseCallback reader = new BaseResponseCallback(new RequestExecutor.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object result) {
            BaseRequest.this.onSuccess((T) result);
            delegate.onSuccess(result);
        }

        @Override
        public void onFailure(Error error) {
            BaseRequest.this.onFailure(error);
            delegate.onFailure(error);
        }
    }) {
        @Override
        public Object parseResponse(Response response) throws IOException {
            return BaseRequest.this.parseResponse(response);
        }
    };

    public BaseRequest(C delegate) {
        this.delegate = delegate;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Error error);

    public abstract Object parseResponse(Response response) throws IOException;

    @Override
    public void onResponse(Call call, Response response) {
        reader.onResponse(call, response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        reader.onFailure(call, e);
    }
}
