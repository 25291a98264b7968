/*
 * Validates the current credentials through the ZaltarenSdk communication manager and reports the
 * outcome to a Callback, tracking each result with Analytics. Success may store the dashboard URL
 * and sets the analytics user; failures map server error codes to small error codes.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;

import java.util.Map;

public class LoginValidator {
    public final Context context;
    public final boolean logEnabled;

    public LoginValidator(Context context, boolean logEnabled) {
        this.context = context;
        this.logEnabled = logEnabled;
    }

    public void validate(final Callback callback) {
        ZaltarenSdk.communicationManager().validateUserCredentials(new AuthErrorHandler<Object>() {
            @Override
            public void onSuccess(Object object) {
                saveDashboardUrl(ZaltarenSdk.configuration().getDashboardURL());
                notifySuccess(ZaltarenSdk.configuration().currentEmailAccount(), callback);
            }

            @Override
            public void onFailure(Error error) {
                // The base AuthErrorHandler handling runs first, before the code is mapped.
                super.onFailure(error);
                // 401 maps to 0 and passes the current account email for tracking, 402 maps to 3,
                // and anything else maps to 1.
                switch (error.getCode()) {
                    case 401:
                        notifyError(0, ZaltarenSdk.configuration().currentEmailAccount(), callback);
                        break;
                    case 402:
                        notifyError(3, null, callback);
                        break;
                    default:
                        notifyError(1, null, callback);
                }
            }
        });
    }

    public final void saveDashboardUrl(String url) {
        // The URL is stored only when logEnabled is true; LoginFlow passes false.
        if(!logEnabled) {
            return;
        }
        PreferenceStore store = PreferenceStore.create(this.context);
        store.setDashboardServerUrl(url);
    }

    public final void notifySuccess(String email, Callback callback) {
        Analytics.track("login_successful", new Map2DParams.Builder()
                .put("user", email)
                .build()
                .getValues());
        // The analytics user is set to the email after the success event is tracked.
        Analytics.setUser(email);
        callback.onSuccess();
    }

    /**
     * The code argument carries the user email: null tracks "connection_error" with just
     * error_code, a value tracks "wrong_login" with user and error_code. E.g. a 401 for a known
     * account tracks wrong_login with error_code "0"; if currentEmailAccount returns null, even a
     * 401 is tracked as connection_error.
     */
    public final void notifyError(int error, String code, Callback callback) {

        Map<String, String> values;
        String key;
        if(code == null) {
            key = "connection_error";
            values = new Map2DParams.Builder()
                    .put("error_code", String.valueOf(error))
                    .build()
                    .getValues();
        } else {
            key = "wrong_login";
            values = new Map2DParams.Builder()
                    .put("user", code)
                    .put("error_code", String.valueOf(error))
                    .build()
                    .getValues();
        }
        Analytics.track(key, values);
        callback.onError(error);
    }


    public interface Callback {


        void onError(int errorCode);

        void onSuccess();

    }

}
