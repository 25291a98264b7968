package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

/**
 * Handler that passes successful results on to another handler, if there is one.
 */
public abstract class DelegatingHandler<T> implements Handler<T> {

    public final Handler<? super T> delegate;

    public DelegatingHandler(Handler<? super T> delegate) {
        this.delegate = delegate;
    }

    /**
     * With a null delegate, the result is dropped. Failure handling is left to subclasses.
     */
    @Override
    public void onSuccess(T t) {
        if (delegate != null) {
            delegate.onSuccess(t);
        }
    }
}
