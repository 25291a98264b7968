package es.zaltaren.sdk.internal;

import android.os.Looper;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.organization.OrganizationTheme;
import es.zaltaren.sdk.model.organization.ThemeColors;
import es.zaltaren.sdk.utils.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the dashboard's answer to an authentication: keeps the organisation's theme in the
 * repository's session, tells the login observers and hands the theme to the handler, on the
 * main thread; a refusal (401, 402) reaches the handler as its error.
 */
public class AuthCallback implements RequestExecutor.Callback {

    public final DataRepository repository;
    public final Handler handler;
    private final android.os.Handler mainThread = new android.os.Handler(Looper.getMainLooper());

    public AuthCallback(DataRepository repository, Handler handler) {
        this.repository = repository;
        this.handler = handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object body) {
        final OrganizationTheme theme;
        try {
            JSONObject json = new JSONObject((String) body).getJSONObject("organization").getJSONObject("theme");
            JSONObject colors = json.getJSONObject("colors");
            theme = new OrganizationTheme(json.isNull("logo") ? null : new URL(json.getString("logo")),
                    new ThemeColors(colors.getString("primary"), colors.getString("secondary")));
        } catch (JSONException e) {
            onFailure(ErrorMapper.jsonError(e));
            return;
        }
        repository.apiClient.session.organizationTheme = theme;
        for (Runnable observer : repository.loginObservers) {
            observer.run();
        }
        mainThread.post(() -> handler.onSuccess(theme));
    }

    @Override
    public void onFailure(Error error) {
        mainThread.post(() -> handler.onFailure(error));
    }
}
