/*
 * Reads the whole HTTP response body into a byte array as the parsed result; its own success and
 * failure hooks are empty, and the delegate goes to BaseRequest.
 */
package es.zaltaren.sdk.internal;

import java.io.IOException;

import okhttp3.Response;

public class ByteArrayRequest extends BaseRequest<byte[], RequestCallback.Callback> {

    public ByteArrayRequest(RequestCallback.Callback delegate) {
        super(delegate);
    }

    @Override
    public void onSuccess(byte[] result) {}

    @Override
    public void onFailure(es.zaltaren.sdk.error.Error error) {}

    @Override
    public Object parseResponse(Response response) throws IOException {
        return response.body().bytes();
    }

}
