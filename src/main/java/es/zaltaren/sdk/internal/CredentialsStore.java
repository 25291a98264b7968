package es.zaltaren.sdk.internal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the account's {@link AuthCredentials} and the plain HTTP client used for files that need
 * no credentials (floor maps, icons), and whether invalid SSL certificates are allowed.
 */
public class CredentialsStore {

    public OkHttpClient client;
    public boolean allowInvalidSSLCertificate;
    public final AuthCredentials credentials;

    public CredentialsStore() {
        client = createClient();
        credentials = new AuthCredentials(client);
    }

    public OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingHolder.loggingInterceptor)
                .build();
    }
}
