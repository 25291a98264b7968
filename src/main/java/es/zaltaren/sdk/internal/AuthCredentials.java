package es.zaltaren.sdk.internal;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The current account: its e-mail, API key (for {@link AuthType#APIKEY}) and the HTTP Basic
 * authorization built from them, and the client that sends that authorization with every
 * dashboard request. The authorization is read when each request is sent, so changing the
 * credentials needs no new client.
 */
public class AuthCredentials {

    public enum AuthType { APIKEY, USERPASS }

    public final OkHttpClient baseClient;

    public String email;
    public String apiKey;
    public String authorization;
    public AuthType authType;
    public AuthType storedAuthType;
    public OkHttpClient client;

    public AuthCredentials(OkHttpClient baseClient) {
        this.baseClient = baseClient;
        resetClient();
    }

    /**
     * Forgets the account.
     */
    public synchronized void clear() {
        email = null;
        apiKey = null;
        authorization = null;
        authType = null;
        storedAuthType = null;
    }

    /**
     * Builds the client anew from the base client, dropping any change made to it.
     */
    public synchronized void resetClient() {
        client = baseClient.newBuilder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            String value = authorization;
            if (value != null) {
                request.header("Authorization", value);
            }
            return chain.proceed(request.build());
        }).build();
    }
}
