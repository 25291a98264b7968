package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/**
 * Passes a repository result or error on to its handler, if there is one. A 401 answer also ends
 * the repository's session, since the dashboard no longer accepts its credentials.
 */
public class RepositoryCallback implements Handler<Object> {

    public final DataRepository repository;
    public final Handler handler;

    public RepositoryCallback(DataRepository repository, Handler handler) {
        this.repository = repository;
        this.handler = handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        if (handler != null) {
            handler.onSuccess(data);
        }
    }

    @Override
    public void onFailure(Error error) {
        if (error.getCode() == 401) {
            repository.apiClient.session.clear();
        }
        if (handler != null) {
            handler.onFailure(error);
        }
    }
}
