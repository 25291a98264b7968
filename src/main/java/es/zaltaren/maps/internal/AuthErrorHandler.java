/*
 * Base Handler whose failure path runs the Task held in GlobalCallbackHolder when the error code
 * is 402 and a Task is set.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

public abstract class AuthErrorHandler<T> implements Handler<T> {

    @Override public void onFailure(Error error) {
        if (error != null && error.getCode() == 402) {
            Task listener = GlobalCallbackHolder.getListener();
            if (listener != null) {
                listener.run();
            }
        }
    }
}
