package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/**
 * Receivers of the result of a dashboard request.
 */
public interface RequestCallback {

    /**
     * Receives the parsed answer of a request, or its error.
     */
    interface Callback {
        void onSuccess(Object result);

        void onFailure(Error error);
    }

    /**
     * Receives the body of a sender's request, or its error.
     */
    interface Listener extends Callback {
    }
}
