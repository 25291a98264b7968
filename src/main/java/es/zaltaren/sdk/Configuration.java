package es.zaltaren.sdk;

import android.content.Context;

import es.zaltaren.sdk.internal.ApiEndpoints;
import es.zaltaren.sdk.internal.AuthCredentials;
import es.zaltaren.sdk.internal.ClearableCache;
import es.zaltaren.sdk.internal.CredentialsStore;
import es.zaltaren.sdk.internal.DataRepository;
import es.zaltaren.sdk.internal.Marker2;
import es.zaltaren.sdk.internal.SdkState;
import es.zaltaren.sdk.internal.SslUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;

/**
 * Configuration parameters for the SDK service.
 */
public class Configuration {

    public final DataRepository internalOptions;
    public final CredentialsStore credentialsStore;
    public final Marker2 sessionManager;

    /**
     * Use remote configuration
     */
    public boolean useRemoteConfig = true;

    /**
     * Language code
     */
    public String language = "";

    /**
     * Cache max age value in milliseconds.
     */
    public long cacheMaxAge;

    public boolean externalLocations;

    public Configuration(DataRepository internalOptions, CredentialsStore credentialsStore, Marker2 sessionManager) {
        this.internalOptions = internalOptions;
        this.credentialsStore = credentialsStore;
        this.sessionManager = sessionManager;
        // Default cache time
        setCacheMaxAge(1, TimeUnit.HOURS);
        this.externalLocations = false;
    }

    /**
     * Allows or forbids invalid SSL certificates.
     * @param allowInvalidSSLCertificate whether invalid certificates are allowed.
     * @return true
     */
    public synchronized boolean allowInvalidSSLCertificate(boolean allowInvalidSSLCertificate) {
        DataRepository repository = internalOptions;
        synchronized (repository) {
            CredentialsStore store = repository.credentialsStore;
            synchronized (store) {
                if (allowInvalidSSLCertificate) {
                    store.client = SslUtils.trustAll(store.client);
                    store.allowInvalidSSLCertificate = true;
                } else {
                    store.client = store.createClient();
                    store.allowInvalidSSLCertificate = false;
                }
                AuthCredentials credentials = store.credentials;
                synchronized (credentials) {
                    if (allowInvalidSSLCertificate) {
                        credentials.client = SslUtils.trustAll(credentials.client);
                    } else {
                        credentials.resetClient();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gets the email address for the current credentials.
     * @return User email.
     */
    public synchronized String currentEmailAccount() {
        return credentialsStore.credentials.email;
    }

    /**
     * Get the cache maximum tolerable age for which cached data is valid.
     * @return max age in milliseconds.
     */
    public long getCacheMaxAge() {
        return cacheMaxAge;
    }

    /**
     * Get the dashboard URL.
     * @return the current dashboard URL.
     */
    public synchronized String getDashboardURL() {
        return ApiEndpoints.dashboard.resolveUrl();
    }

    /**
     * Gets the language code.
     *
     * @return the language. Empty string if not set.
     */
    public String getLanguage() {
        return this.language;
    }

    /**
     * Whether external locations are used.
     *
     * @return True when external locations are used. False otherwise.
     */
    public boolean getUseExternalLocaltions() {
        return this.externalLocations;
    }

    /**
     * Returns the remote configuration status.
     * @return remote configuration status
     */
    public boolean isUseRemoteConfig() {
        return useRemoteConfig;
    }

    /**
     * Whether invalid SSL certificates are allowed.
     * @return true if invalid certificates are allowed.
     */
    public boolean isAllowInvalidSSLCertificate() {
        synchronized (internalOptions) {
            return internalOptions.credentialsStore.allowInvalidSSLCertificate;
        }
    }

    /**
     * Sets the API Key for communication with the servers.
     * @param email User email.
     * @param apiKey User API Key.
     * @return true
     * @throws IllegalArgumentException if the input arguments are not valid.
     */
    public synchronized boolean setApiKey(String email, String apiKey) {
        if(email == null || email.length() == 0) {
            throw new IllegalArgumentException("email was null or empty");
        }
        if(apiKey == null || apiKey.length() == 0) {
            throw new IllegalArgumentException("apiKey was null or empty");
        }
        AuthCredentials credentials = credentialsStore.credentials;
        synchronized (credentials) {
            String authorization = Credentials.basic(email, apiKey);
            // only replace the stored credentials when they change
            if (!authorization.equals(credentials.authorization)) {
                credentials.clear();
                credentials.storedAuthType = credentials.authType = AuthCredentials.AuthType.APIKEY;
                credentials.email = email;
                credentials.apiKey = apiKey;
                credentials.authorization = authorization;
            }
        }
        ((ClearableCache) sessionManager).changeUser(email);
        if (!email.trim().isEmpty()) {
            SdkState.refresh();
        }
        return true;
    }

    /**
     * Set the cache maximum tolerable age for which cached data is valid.
     * @param maxAge a non negative time age in the specified unit.
     * @param timeUnit unit sub-multiple of milliseconds.
     * @return true
     * @throws IllegalArgumentException if the input arguments are not valid.
     */
    public synchronized boolean setCacheMaxAge(long maxAge, TimeUnit timeUnit) {
        if(maxAge < 0) {
            throw new IllegalArgumentException("maxAge was a negative number");
        }
        if(timeUnit == null) {
            throw new IllegalArgumentException("timeUnit was null");
        }
        this.cacheMaxAge = timeUnit.toMillis(maxAge);
        return true;
    }

    /**
     * Set the dashboard URL.
     * @param URL the new URL.
     */
    public synchronized void setDashboardURL(String URL) {
        if (URL == null) {
            return;
        }
        if (URL.equals(ApiEndpoints.dashboard.resolveUrl())) {
            // avoid 'no change'
            return;
        }
        SdkState.setBaseUrl(URL);
        SdkState.onDashboardURLChanged(URL);
    }

    /**
     * Sets the language code.
     *
     * @param language the language code to set.
     */
    public void setLanguage(String language) {
        this.language = language;
        if (currentEmailAccount() != null && !currentEmailAccount().trim().isEmpty()) {
            SdkState.refresh();
        }
    }


    /**
     * Sets the language code from the Context.
     *
     * @param context The context from which the language is obtained.
     */
    public void setLanguageFromSystem(Context context) {
        setLanguage(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Sets the remote configuration status.
     * @param useRemoteConfig remote configuration status
     */
    public void setUseRemoteConfig(boolean useRemoteConfig) {
        this.useRemoteConfig = useRemoteConfig;
    }

    /**
     * Sets whether external locations are used.
     *
     * @param externalLocations whether external locations are used.
     */
    public void useExternalLocations(boolean externalLocations) {
        this.externalLocations = externalLocations;

    }

    /**
     * Sets the user password for communication with the servers.
     * @param email User email.
     * @param password User password.
     * @return true
     * @throws IllegalArgumentException if the input arguments are not valid.
     */
    public synchronized boolean setUserPass(String email, String password) {
        if(email == null || email.length() == 0) {
            throw new IllegalArgumentException("email was null or empty");
        }
        if(password == null || password.length() == 0) {
            throw new IllegalArgumentException("password was null or empty");
        }
        AuthCredentials credentials = credentialsStore.credentials;
        synchronized (credentials) {
            String authorization = Credentials.basic(email, password);
            // only replace the stored credentials when they change
            if (!authorization.equals(credentials.authorization)) {
                credentials.clear();
                credentials.storedAuthType = credentials.authType = AuthCredentials.AuthType.USERPASS;
                credentials.email = email;
                credentials.authorization = authorization;
            }
        }
        ((ClearableCache) sessionManager).changeUser(email);
        if (!email.trim().isEmpty()) {
            SdkState.refresh();
        }
        return true;

    }
}
