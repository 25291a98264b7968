/*
 * Runs a login: a missing, invalid or not-ready cached PoiInfo is rejected with error code 2,
 * otherwise credentials are checked through LoginValidator with logEnabled false, so no dashboard
 * URL is stored. On success it clears BuildingsManager, saves credentials from the cache and then
 * reports success; validator error codes pass through unchanged.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public class LoginFlow {

    public PoiInfo cache;
    public Context context;

    public LoginFlow(Context context, PoiInfo cache) {
        this.cache = cache;
        this.context = context;
    }

    public void login(LoginFlow.Callback callback) {
        if (this.cache == null || !this.cache.isValid()) {
            callback.onError(2);
            return;
        }
        ReadinessChecker checker = new ReadinessChecker(cache);
        if (!checker.isReady()) {
            callback.onError(2);
            return;
        }
        LoginValidator validator = new LoginValidator(context, false);
        validator.validate(new LoginValidator.Callback() {
            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onSuccess() {
                BuildingsManager.getInstance().clear();
                CredentialsSaver savior = new CredentialsSaver(cache);
                savior.saveCredentials(context);
                callback.onSuccess();
            }
        });
    }

    /**
     * Adds nothing to LoginValidator.Callback, so a LoginFlow callback fits the validator's
     * contract as is.
     */
    public interface Callback extends LoginValidator.Callback {

    }

}
