/*
 * Runs a credentials check in two phases and maps login errors to logout and error callbacks.
 * verify stores the credentials, calls onCredentialsPrepared at once, then posts
 * onCredentialsChecking to a task executor, so checking always follows preparation. Subclasses
 * supply both phases, and verifyCredentials starts a LoginFlow whose error code drives the
 * outcome. Code 1 keeps the session and reports nothing; code 0 logs out and calls
 * onCredentialsError(0); any other code, such as 5, logs out without notifying the callback.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.wayfinding.CredentialsStrategy;

public abstract class CredentialsCheckStrategy extends CredentialsStrategy {

    @Override
    public void verify(final PoiInfo credentials, final Context context, final Callback callback) {
        // Credentials are saved before either phase runs, so both phases see them stored.
        new CredentialsSaver(credentials).saveCredentials(context);
        onCredentialsPrepared(credentials, context, callback);
        // Posting defers the checking phase until after verify returns, rather than running it on
        // the caller's stack.
        TaskExecutorFactory.create().post(() -> onCredentialsChecking(credentials, context, callback));
    }

    public abstract void onCredentialsPrepared(PoiInfo credentials, Context context, Callback callback);

    public abstract void onCredentialsChecking(PoiInfo credentials, Context context, Callback callback);


    public void verifyCredentials(final PoiInfo credentials, final Context context, final Callback
        callback) {
        LoginFlow loginFlow = new LoginFlow(context, credentials);
        loginFlow.login(new LoginFlow.Callback() {

            @Override
            public void onError(int code) {
                getTagDebug();
                new StringBuilder().append("Error checking credentials, error code is ").append(code);
                // The status check runs before the null test on callback, so a logout can happen
                // even when nobody is notified.
                checkCredentialsStatus(CredentialsCheckStrategy.this, context, code);
                if (callback != null) {
                    reportCredentialsError(CredentialsCheckStrategy.this, code, callback);
                }
            }

            @Override
            public void onSuccess() {
                getTagSuccess();
            }
        });
    }

    public final void notifyCredentialsError(final int code, final Callback callback) {
        // Only code 0 reaches the callback; every other code returns silently.
        if (code == 0) {
            callback.onCredentialsError(code);
        }
    }

    public void listenForSessionChanges() {
        CommunicationHolder.getInstance().getCommunicator().fetchTheme(new ThemeManager.ThemeCallback() {
            @Override
            public void onError() {
                getTokenKey();
            }

            @Override
            public void onInvalidTheme() {
                getTagWarning();
            }

            @Override
            public void onSuccess() {
                getTagInfo();
            }
        });
    }

    public final void handleCredentialsStatus(final Context context, final int status) {
        // Status 1 is the only value that leaves the user logged in.
        switch (status) {
            case 1:
                break;
            default:
                // Any other status logs out
                new LogoutHandler(BuildingsManager.getInstance()).logoutUser(context);
        }
    }

    /**
     * These static helpers forward to the instance methods, letting the anonymous LoginFlow
     * callback reach them through the outer instance.
     */
    public static void checkCredentialsStatus(CredentialsCheckStrategy instance, Context context, int code) {
        instance.handleCredentialsStatus(context, code);
    }


    public static void reportCredentialsError(CredentialsCheckStrategy instance,
                                              int code, Callback callback) {
        instance.notifyCredentialsError(code, callback);
    }

    public static String getTagSuccess() {
        return CredentialsStrategy.TAG;
    }

    public static String getTagInfo() {
        return CredentialsStrategy.TAG;
    }

    public static String getTagWarning() {
        return CredentialsStrategy.TAG;
    }

    public static String getTokenKey() {
        return CredentialsStrategy.TAG;
    }

    public static String getTagDebug() {
        return CredentialsStrategy.TAG;
    }
}
