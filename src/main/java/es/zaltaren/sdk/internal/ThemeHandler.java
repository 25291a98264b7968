/*
 * Bridges an authentication callback to theme delivery. The authentication's own result is
 * ignored. On success the theme is read from the API client's session at that moment and handed,
 * with the handler, to the repository. Failures go straight to the error handler.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/**
 * After an authentication, delivers the organisation's theme that it left in the session.
 */
public class ThemeHandler implements Handler<Object> {

    public final DataRepository repository;
    public final Handler handler;
    public final Handler errorHandler;

    public ThemeHandler(DataRepository repository, Handler handler, Handler errorHandler) {
        this.repository = repository;
        this.handler = handler;
        this.errorHandler = errorHandler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        repository.deliverOrganizationTheme(handler, repository.apiClient.session.organizationTheme);
    }

    @Override
    public void onFailure(Error error) {
        errorHandler.onFailure(error);
    }
}
