package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

/**
 * A callback for services, used as a {@link RequestCallback.Listener}.
 * When a callback is set, successful responses are handed to {@link RequestSender#deliver}
 * and errors are forwarded to it.
 */
public class ServiceCallback implements RequestCallback.Listener {

    public final Handler callback;
    public final RequestSender service;

    public ServiceCallback(RequestSender service, Handler callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a String body; any other type throws ClassCastException.
        String body = (String) response;
        // With a null callback, responses and errors are both dropped.
        if (callback != null) {
            RequestSender.deliver(service, service.converter, body, callback);
        }
    }

    @Override
    public void onFailure(es.zaltaren.sdk.error.Error error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
