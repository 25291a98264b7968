package es.zaltaren.sdk.utils;

import es.zaltaren.sdk.error.Error;

/**
 * Callback of an asynchronous SDK call: exactly one of the two methods is called per request.
 *
 * @param <T> type of the result.
 */
public interface Handler<T> {

    void onSuccess(T data);

    void onFailure(Error error);
}
